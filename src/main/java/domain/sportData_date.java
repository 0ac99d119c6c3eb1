/*
 * Plain data holder for one record of sport figures: a date value, time used, distance and
 * calories burned, plus a target string. Each field is read and written through its own getter and
 * setter, with no checks.
 */
package domain;

public class sportData_date {
	private int sport_date;
	private int use_time;
	private int distance;
	private float burns_kcal;
	/**
	 * Of the three sport data holders, only this one has a target field.
	 */
	private String target;


	public String gettarget() {
		return target;
	}


	public void settarget(String target) {
		this.target =target;
	}
	public int getSport_date() {
		return sport_date;
	}


	public void setSport_date(int sport_date) {
		this.sport_date = sport_date;
	}


	public int getUse_time() {
		return use_time;
	}


	public void setUse_time(int use_time) {
		this.use_time = use_time;
	}


	public int getDistance() {
		return distance;
	}


	public void setDistance(int distance) {
		this.distance = distance;
	}


	public float getBurns_kcal() {
		return burns_kcal;
	}


	public void setBurns_kcal(float burns_kcal) {
		this.burns_kcal = burns_kcal;
	}
}
