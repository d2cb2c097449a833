/*
 * Computes a single base-36 check symbol from a string. Each character's value is multiplied by a
 * positional weight and the products are summed modulo 36. The input is either a caller-given
 * string or the current local time formatted to the minute. The time-based constructors and
 * refresh take the minute and second stamps from one Date, so both describe the same instant, and
 * then derive the symbol from the minute stamp. The String constructor computes only the symbol
 * and leaves both stamps null. A separate static helper formats the current GMT+8 time.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

// Class for generating a check symbol from a timestamp or string.
@SuppressLint("SimpleDateFormat")
public class ChecksumCodeGenerator
{
	private String minuteStamp;
	private String secondStamp;
	private String checkDigit;
	
	/**
	 * Input position i is multiplied by weights[i], so an input longer than 30 characters throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] weights = new int[] {2,6,9,6,1,2,3,4,3,1,3,1,5,7,4,3,8,5,7,9,4,2,7,4,2,1,8,5,6,7};
	private Context context;
	
	// Static calls.
	public static String computeCheckCode(String str) {
		ChecksumCodeGenerator ret = new ChecksumCodeGenerator(str);
		return ret.getCheckCode();
	}
	
	// Debugging hook; does nothing.
	private void trace(String str, String str1) {
	}
	
	// Get the integer value of a char string parameter
	private int digitValue(String param) {
		// Maps 0-9 to 0-9 and the letters A-Z, in either case, to 10-35. Any other string,
		// including an empty or multi-character one, gives 0 and so adds nothing to the sum.
		int ret = 0;
		if (param.equals("0")) {
			ret = 0;
		} else if (param.equals("1")) {
			ret = 1;
		} else if (param.equals("2")) {
			ret = 2;
		} else if (param.equals("3")) {
			ret = 3;
		} else if (param.equals("4")) {
			ret = 4;
		} else if (param.equals("5")) {
			ret = 5;
		} else if (param.equals("6")) {
			ret = 6;
		} else if (param.equals("7")) {
			ret = 7;
		} else if (param.equals("8")) {
			ret = 8;
		} else if (param.equals("9")) {
			ret = 9;
		} else if (param.equals("a") || param.equals("A")) {
			ret = 10;
		} else if (param.equals("b") || param.equals("B")) {
			ret = 11;
		} else if (param.equals("c") || param.equals("C")) {
			ret = 12;
		} else if (param.equals("d") || param.equals("D")) {
			ret = 13;
		} else if (param.equals("e") || param.equals("E")) {
			ret = 14;
		} else if (param.equals("f") || param.equals("F")) {
			ret = 15;
		} else if (param.equals("g") || param.equals("G")) {
			ret = 16;
		} else if (param.equals("h") || param.equals("H")) {
			ret = 17;
		} else if (param.equals("i") || param.equals("I")) {
			ret = 18;
		} else if (param.equals("j") || param.equals("J")) {
			ret = 19;
		} else if (param.equals("k") || param.equals("K")) {
			ret = 20;
		} else if (param.equals("l") || param.equals("L")) {
			ret = 21;
		} else if (param.equals("m") || param.equals("M")) {
			ret = 22;
		} else if (param.equals("n") || param.equals("N")) {
			ret = 23;
		} else if (param.equals("o") || param.equals("O")) {
			ret = 24;
		} else if (param.equals("p") || param.equals("P")) {
			ret = 25;
		} else if (param.equals("q") || param.equals("Q")) {
			ret = 26;
		} else if (param.equals("r") || param.equals("R")) {
			ret = 27;
		} else if (param.equals("s") || param.equals("S")) {
			ret = 28;
		} else if (param.equals("t") || param.equals("T")) {
			ret = 29;
		} else if (param.equals("u") || param.equals("U")) {
			ret = 30;
		} else if (param.equals("v") || param.equals("V")) {
			ret = 31;
		} else if (param.equals("w") || param.equals("W")) {
			ret = 32;
		} else if (param.equals("x") || param.equals("X")) {
			ret = 33;
		} else if (param.equals("y") || param.equals("Y")) {
			ret = 34;
		} else if (param.equals("z") || param.equals("Z")) {
			ret = 35;
		}
		return ret;
	}
	
	/** This method computes checkdigit
	 **/
	private void computeCheckDigit(String str) {
		trace("str",str);
		// Worked example for "12": the products are 2*1=2 and 6*2=12, so the remainder is 14.
		// Since 14+55 is the code of 'E', the check symbol is E.
		int[] product = new int[str.length()];
		// computing the products			
		for (int i=0; i < str.length(); i++) {
			String el = str.substring(i, i+1);
			int digitValue = digitValue(el);
			product[i] = weights[i] * digitValue;
			trace(weights[i]+"*"+el+"=",product[i]+"");
		}
		
		int summ = 0;
		int remainder = 0;
		// computing the product summary
		for (int i=0; i < str.length(); i++) {
			if (product[i] != 0) {
				summ += product[i];
				// Reducing at each step keeps the remainder within 0..35. Skipping zero products
				// changes nothing, and summ is used only for tracing.
				remainder = (remainder + product[i])%36;
			}
		}
		trace("summ",""+summ);
		String checkSymbol = "";
		// Remainders 0-9 become digit characters and 10-35 become 'A' to 'Z' through the ASCII
		// offset 55, so the result is always one character.
		if (remainder < 10)
			checkSymbol = String.valueOf(remainder);
		else
			checkSymbol = String.valueOf((char)(remainder+55));
		
		trace("cs",checkSymbol+"");
		checkDigit = checkSymbol+"";
	}
	
	private void initTimestamps() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        SimpleDateFormat formatSec = new SimpleDateFormat("yyyyMMddHHmmss");
        // Both stamps use the device's default time zone, unlike currentTimeStamp, which is fixed
        // to GMT+8.
        Date date = new Date(System.currentTimeMillis());
        String mstamp = format.format(date);
        String sstamp = formatSec.format(date);
        minuteStamp = mstamp;
        secondStamp = sstamp;
        // The 12-character minute stamp fits within the 30 available weights.
        computeCheckDigit(mstamp);
	}
	
	// Get the computed check code.
	public String getCheckCode() {
		return checkDigit;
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
		// Replaces both stamps and the check symbol with values for the current time.
		initTimestamps();
	}
	
	// Constructors.
	public ChecksumCodeGenerator() {
		initTimestamps();
	}
	
	public ChecksumCodeGenerator(String str) {
		computeCheckDigit(str);
	}
	
	public ChecksumCodeGenerator(Context context) {
		this.context = context;
		initTimestamps();
	}
	
  //format the current GMT+8 day and time as ddHHmmss
  public static String currentTimeStamp () {
      // Each field is padded to two digits, so the result is always eight characters. For day 5 at
      // 09:03:07 it returns "05090307".
      Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT+8"));
      String day = calendar.get(Calendar.DAY_OF_MONTH) + "";
      String hour = calendar.get(Calendar.HOUR_OF_DAY) + "";
      String minute = calendar.get(Calendar.MINUTE) + "";
      String second = calendar.get(Calendar.SECOND) + "";
      if(day.length() == 1){
          day = "0" + day;
      }

      if(hour.length() == 1){
          hour = "0" + hour;
      }

      if(minute.length() == 1){
          minute = "0" + minute;
      }

      if(second.length() == 1){
          second = "0" + second;
      }
      return (day + hour + minute + second);
  }
}
