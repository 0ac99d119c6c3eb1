/*
 * Holds three TextView references for one list row.
 */
package com.braberio.kdapp.test.Activity;

import android.widget.TextView;

class addnewfriendViewHolder{
	TextView tv1;
	TextView tv2;
	TextView tv3;
}
