/*
 * Static factories that each build a new list of field names in a fixed order. A list is meant to
 * be passed as FiledName to an unpack method, which uses only the total byte length of the names
 * and their count to find the body. Renaming, adding or removing a name therefore shifts where
 * values are read. The order sets which column index each value has in the flat result.
 */
package utils;

import java.util.ArrayList;

public class PackPramaUtils {
    /**
     * The constructor stores the most recently created instance here. Every method is static and
     * does not use it.
     */
    public static PackPramaUtils instance = null;

    public PackPramaUtils() {
        instance = this;
    }

    /**
     * Three names. Their section size is 9+8+7 + 3*7 = 45 bytes.
     */
    public static ArrayList<String> getdelete() {
        ArrayList<String> user = new ArrayList<>();
        user.add("friend_id");
        user.add("group_id");
        user.add("sponsor");
        return user;
    }

    /**
     * Seven names. Their section size is 59 + 7*7 = 108 bytes.
     */
    public static ArrayList<String> getquanguolist() {
        ArrayList<String> quanguolist = new ArrayList<>();
        quanguolist.add("user_id");
        quanguolist.add("nick_name");
        quanguolist.add("signature");
        quanguolist.add("head_url");
        quanguolist.add("use_time");
        quanguolist.add("distance");
        quanguolist.add("burns_kcal");

        return quanguolist;
    }

    /**
     * Thirty-eight names, with friend_id at index 0 and head_url at index 4. This matches the
     * stride 38 and the offsets 0 and 4 that obtainMessage uses on a flat list of values.
     */
    public static ArrayList<String> getMainList() {
        ArrayList<String> friendlist = new ArrayList<>();
        friendlist.add("friend_id");
        friendlist.add("nick_name");
        friendlist.add("note_name");
        friendlist.add("signature");
        friendlist.add("head_url");
        friendlist.add("phone");
        friendlist.add("email");
        friendlist.add("address");
        friendlist.add("gender");
        friendlist.add("birthday");
        friendlist.add("stature");
        friendlist.add("avoirdupois");
        friendlist.add("number1");
        friendlist.add("number2");
        friendlist.add("number3");
        friendlist.add("day_distance");
        friendlist.add("day_time");
        friendlist.add("day_cal");
        friendlist.add("week_time");
        friendlist.add("week_distance");
        friendlist.add("week_cal");
        friendlist.add("month_time");
        friendlist.add("month_distance");
        friendlist.add("month_cal");
        friendlist.add("total_time");
        friendlist.add("total_distance");
        friendlist.add("total_cal");
        friendlist.add("login_svr");
        friendlist.add("pc_login_status");
        friendlist.add("pc_status");
        friendlist.add("android_login_status");
        friendlist.add("android_status");
        friendlist.add("ios_login_status");
        friendlist.add("ios_status");
        friendlist.add("tread_login_status");
        friendlist.add("tread_status");
        friendlist.add("last_login_date");
        friendlist.add("last_login_time");
        return friendlist;
    }

    /**
     * One name. Its section size is 2 + 7 = 9 bytes, so KDunpack_data reads the body from offset
     * 29.
     */
    public static ArrayList<String> getUserAgain() {
        ArrayList<String> user = new ArrayList<>();
        user.add("ip");
        return user;
    }

    /**
     * Also thirty-eight names, but here user_id is at index 0 and head_url at index 7.
     */
    public static ArrayList<String> getfindID() {
        ArrayList<String> friendlist = new ArrayList<>();
        friendlist.add("user_id");
        friendlist.add("nick_name");
        friendlist.add("gender");
        friendlist.add("birthday");
        friendlist.add("stature");
        friendlist.add("avoirdupois");
        friendlist.add("signature");
        friendlist.add("head_url");
        friendlist.add("phone");
        friendlist.add("email");
        friendlist.add("cause_kcal");
        friendlist.add("address");
        friendlist.add("number1");
        friendlist.add("number2");
        friendlist.add("number3");
        friendlist.add("day_distance");
        friendlist.add("day_time");
        friendlist.add("day_cal");
        friendlist.add("week_time");
        friendlist.add("week_distance");
        friendlist.add("week_cal");
        friendlist.add("month_time");
        friendlist.add("month_distance");
        friendlist.add("month_cal");
        friendlist.add("total_time");
        friendlist.add("total_distance");
        friendlist.add("total_cal");
        friendlist.add("login_svr");
        friendlist.add("pc_login_status");
        friendlist.add("pc_status");
        friendlist.add("android_login_status");
        friendlist.add("android_status");
        friendlist.add("ios_login_status");
        friendlist.add("ios_status");
        friendlist.add("tread_login_status");
        friendlist.add("tread_status");
        friendlist.add("last_login_date");
        friendlist.add("last_login_time");

        return friendlist;
    }

    /**
     * One name. Its section size is 13 + 7 = 20 bytes.
     */
    public static ArrayList<String> getAddfriend() {
        ArrayList<String> user = new ArrayList<>();
        user.add("friend_status");
        return user;
    }

    /**
     * Two names. Their section size is 8+7 + 2*7 = 29, so newkdunpack's KDunPack starts the body
     * at 53.
     */
    public static ArrayList<String> geterr() {
        ArrayList<String> user = new ArrayList<>();
        user.add("err_code");
        user.add("err_msg");
        return user;
    }

    /**
     * Twenty-nine names, so a flat value list holds 29 entries per row.
     */
    public static ArrayList<String> getReturn_addfriend() {
        ArrayList<String> FiledName = new ArrayList<>();
        FiledName.add("user_id");
        FiledName.add("nick_name");
        FiledName.add("validate");
        FiledName.add("login_type");
        FiledName.add("group_id");
        FiledName.add("date");
        FiledName.add("time");
        FiledName.add("note_name");
        FiledName.add("head_url");
        FiledName.add("signature");
        FiledName.add("gender");
        FiledName.add("birthday");
        FiledName.add("locus");
        FiledName.add("number1");
        FiledName.add("number2");
        FiledName.add("number3");
        FiledName.add("day_time");
        FiledName.add("day_distance");
        FiledName.add("day_cal");
        FiledName.add("week_time");
        FiledName.add("week_distance");
        FiledName.add("week_cal");
        FiledName.add("month_time");
        FiledName.add("month_distance");
        FiledName.add("month_cal");
        FiledName.add("total_time");
        FiledName.add("total_distance");
        FiledName.add("total_cal");
        FiledName.add("submit_time");
        return FiledName;
    }

    /**
     * Eight names. Their section size is 74 + 8*7 = 130 bytes.
     */
    public static ArrayList<String> reSportData() {
        ArrayList<String> reSportDatalist = new ArrayList<>();
        reSportDatalist.add("cause_kcal");
        reSportDatalist.add("device_id");
        reSportDatalist.add("sport_date");
        reSportDatalist.add("start_time");
        reSportDatalist.add("stop_time");
        reSportDatalist.add("use_time");
        reSportDatalist.add("distance");
        reSportDatalist.add("burns_kcal");
        return reSportDatalist;
    }

    /**
     * Eight names. Their section size is 59 + 56 = 115 bytes. The first five names also begin
     * yaokong_tuisong and yaokong_data_return, and all three lists end with user_id, date and
     * time.
     */
    public static ArrayList<String> canshu_request_data() {
        ArrayList<String> reSportDatalist = new ArrayList<>();
        reSportDatalist.add("friend_id");
        reSportDatalist.add("is_cache");
        reSportDatalist.add("msg_type");
        reSportDatalist.add("msg_index");
        reSportDatalist.add("login_type");
        reSportDatalist.add("user_id");
        reSportDatalist.add("date");
        reSportDatalist.add("time");
        return reSportDatalist;
    }

    /**
     * Two names. Their section size is 4+4 + 14 = 22 bytes.
     */
    public static ArrayList<String> msg_canshu() {
        ArrayList<String> reSportDatalist = new ArrayList<>();
        reSportDatalist.add("date");
        reSportDatalist.add("time");
        return reSportDatalist;
    }

    /**
     * Twelve names. Compared with canshu_request_data, heartbeat, usetime, distance and kcal are
     * inserted before user_id.
     */
    public static ArrayList<String> yaokong_tuisong() {
        ArrayList<String> reSportDatalist = new ArrayList<>();
        reSportDatalist.add("friend_id");
        reSportDatalist.add("is_cache");
        reSportDatalist.add("msg_type");
        reSportDatalist.add("msg_index");
        reSportDatalist.add("login_type");
        reSportDatalist.add("heartbeat");
        reSportDatalist.add("usetime");
        reSportDatalist.add("distance");
        reSportDatalist.add("kcal");
        reSportDatalist.add("user_id");
        reSportDatalist.add("date");
        reSportDatalist.add("time");
        return reSportDatalist;
    }

    /**
     * Ten names. Compared with canshu_request_data, pace and grade are inserted before user_id.
     */
    public static ArrayList<String> yaokong_data_return() {
        ArrayList<String> reSportDatalist = new ArrayList<>();
        reSportDatalist.add("friend_id");
        reSportDatalist.add("is_cache");
        reSportDatalist.add("msg_type");
        reSportDatalist.add("msg_index");
        reSportDatalist.add("login_type");
        reSportDatalist.add("pace");
        reSportDatalist.add("grade");
        reSportDatalist.add("user_id");
        reSportDatalist.add("date");
        reSportDatalist.add("time");
        return reSportDatalist;
    }

    /**
     * Same two names as unpack_offline. Their section size is 11+8 + 14 = 33 bytes, so
     * KDunpack_offline starts its records at 57.
     */
    public static ArrayList<String> lixian_canshu() {
        ArrayList<String> reSportDatalist = new ArrayList<>();
        reSportDatalist.add("function_id");
        reSportDatalist.add("data_buf");
        return reSportDatalist;
    }

    /**
     * Two names. Their section size is 11+11 + 14 = 36 bytes.
     */
    public static ArrayList<String> height_canshu() {
        ArrayList<String> reSportDatalist = new ArrayList<>();
        reSportDatalist.add("change_date");
        reSportDatalist.add("avoirdupois");
        return reSportDatalist;
    }

    /**
     * Two names. Their section size is 10+18 + 14 = 42 bytes.
     */
    public static ArrayList<String> target_canshu() {
        ArrayList<String> reSportDatalist = new ArrayList<>();
        reSportDatalist.add("cause_kcal");
        reSportDatalist.add("datum_upd_datetime");
        return reSportDatalist;
    }

    /**
     * Same content as lixian_canshu. Each call still returns a separate list.
     */
    public static ArrayList<String> unpack_offline() {
        ArrayList<String> reSportDatalist = new ArrayList<>();
        reSportDatalist.add("function_id");
        reSportDatalist.add("data_buf");
        return reSportDatalist;
    }
    /**
     * Four names. Their section size is 44 + 4*7 = 72 bytes.
     */
    public static ArrayList<String> revice_person() {
        ArrayList<String> revice_person = new ArrayList<>();
        revice_person.add("nick_name");
        revice_person.add("signature");
        revice_person.add("head_pic");
        revice_person.add("datum_upd_datetime");
        return revice_person;
    }
}
