/*
 * Produces a three-digit code from the first 12 characters of a digit string, given by the caller
 * or taken from the current local time to the minute. The weighted digits are multiplied together
 * modulo 1000. Time-based construction and refresh store both stamps from one Date and then
 * compute the code from the minute stamp.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

// Class for generating a three-digit code from a timestamp.
@SuppressLint("SimpleDateFormat")
public class ModuloCodeGenerator
{
	private String minuteStamp;
	private String secondStamp;
	private String code;

	private int[] weights = new int[] {2,6,9,6,1,2,3,4,3,1,3,1};
	private Context context;
	
	private void initTimestamps() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        SimpleDateFormat formatSec = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String mstamp = format.format(date);
        String sstamp = formatSec.format(date);
        minuteStamp = mstamp;
        secondStamp = sstamp;
        computeCode(mstamp);
	}
	
	// Get the computed code.
	public String getCode() {
		return code;
	}

	// Get the timestamp down to the minute.
	public String getMinuteStamp() {
		return minuteStamp;
	}
	
	// Get the timestamp down to the second.
	public String getSecondStamp() {
		return secondStamp;
	}
	
	// Refresh the timestamps.
	public void refresh() {
		initTimestamps();
	}

	public ModuloCodeGenerator computeCode(String str) {
		// The first 12 characters must be decimal digits. A shorter string throws
		// StringIndexOutOfBoundsException, and a non-digit throws NumberFormatException.
		int[] product = new int[12];
		// computing the products			
		for (int i=0; i < 12; i++) {
			String el = str.substring(i, i+1);
			int weight = weights[i];
			product[i] = weight * Integer.parseInt(el);
		}
		
		// The product starts at 1 and skips zero products, so a zero digit cannot force the code
		// to 000. For "000000000012" the products 3 and 2 give 6, returned as "006".
		int remainder = 1;
		// computing the product summary
		for (int i=0; i < 12; i++) {
			if (product[i] != 0) {
				remainder = (remainder * product[i])%1000;
			}
		}
		String val = "";
		if(remainder<10){
			val = "00"+String.valueOf(remainder);
		}else if(remainder<100){
			val = "0"+String.valueOf(remainder);
		}else{
			val = String.valueOf(remainder);
		}
		code = val;

        // Returns this so the call can be chained straight into getCode.
        return this;
	}

	// Constructors.
	public ModuloCodeGenerator() {
		initTimestamps();
	}

	public ModuloCodeGenerator(Context context) {
		this.context = context;
		initTimestamps();
	}
}
