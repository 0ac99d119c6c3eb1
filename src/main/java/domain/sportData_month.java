/*
 * Plain holder for sport figures: a date value, time used, distance and calories. Each setter
 * stores its value unchanged and each getter returns it, with no validation.
 */
package domain;

public class sportData_month {

	private int sport_date;
	private int use_time;
	private int distance;
	/**
	 * Calories are a float, while the other three figures are int.
	 */
	private float burns_kcal;
	
	
	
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
