/*
 * Fills a camera2 request builder with fixed manual capture settings, adjusted per device.
 * applyManualSettings first rejects the listed models and brands and turns off autofocus and
 * flash. With auto exposure off, it then sets exposure time, a target fps range chosen with
 * sortRanges, and an ISO derived from the sensor range. It returns the same builder, or null when
 * the device is rejected, the exposure range is missing or setup throws, and it appends notes on
 * each step to log.
 */
package camera;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.util.Range;

import java.util.Arrays;

// 根據不同相機調整設定
public final class CaptureConfigurator {
	private String log = "";
	// 被封鎖的型號
	private String blockedModels[] = { "SM-G96", "SM-N96" };
	private String limitedModels[] = { "SM-N92", "SM-J6", "SM-G92", "SM-A5", "SM-A6", "SM-A7", "SM-J3", "SM-J4", "SM-J5", "SM-J7" };
	// "sony"
	private String blockedBrands[] = { "Sony"};

	/**
	 * Sorts the array in place and returns it. The second pass sets the final order by upper
	 * bound, and because swaps happen only on strict greater-than, ranges with equal uppers keep
	 * the lower-bound order from the first pass.
	 */
	private static Range[] sortRanges(Range[] ranges) {
		// bubble sort lower 0 2 9 5 8 => 0 2 5 8 9
		for(int i=ranges.length-1,j,t;i>0;i--) {
			boolean sorted=true;
			for(j=0,t=j+1;j<i;j++,t++) {
				if(((Integer)ranges[j].getLower()).intValue() > ((Integer)ranges[t].getLower()).intValue())
				{
					//交換
					Range temp = ranges[j];
					ranges[j] = ranges[t];
					ranges[t] = temp;
					sorted=false;
				}
			}
			if(sorted) break;
		}
		// bubble sort upper 0 2 9 5 8 => 0 2 5 8 9
		for(int i=ranges.length-1,j,t;i>0;i--) {
			boolean sorted=true;
			for(j=0,t=j+1;j<i;j++,t++) {
				if(((Integer)ranges[j].getUpper()).intValue() > ((Integer)ranges[t].getUpper()).intValue())
				{
					//交換
					Range temp = ranges[j];
					ranges[j] = ranges[t];
					ranges[t] = temp;
					sorted=false;
				}
			}
			if(sorted) break;
		}
		return ranges;
	}

	// 針對型號調整對應到相機的Setting
	public final CaptureRequest.Builder applyManualSettings(CaptureRequest.Builder builder, CameraCharacteristics cameraCharacteristics, int scanerType) {
		String currentModel = android.os.Build.MODEL;
		String currentBrand = android.os.Build.BRAND;

		// Matching is by substring, so any model name containing SM-G96 or SM-N96 is rejected.
		for (int i=0; i<blockedModels.length; i++) {
			if(currentModel.contains(blockedModels[i])) {
				return null;
			}
		}

		// 封鎖這些品牌
		if(Arrays.asList(blockedBrands).contains(currentBrand)) {
			return null;
		}

        try{
			builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
			builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
			builder.set(CaptureRequest.LENS_FOCUS_DISTANCE, 0f);
			builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
		} catch (Exception ce) {
		}

		try{
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
            try {
                log += "EXPOSURE:";
                Long upper = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE).getUpper();
                // Times are in nanoseconds. scanerType 0 asks for 100000 (0.1 ms) and any other
                // type asks for 200000, then the value is capped at the sensor maximum.
                Long exposure = scanerType == 0 ? new Long(100000) : new Long(200000);
                exposure = exposure > upper ? upper : exposure;
                builder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, exposure);
                log += "set exposure time " + exposure + "\n";
            } catch (NullPointerException ne) {
                log += "exposure time null\n";
				// A missing exposure range aborts the whole setup, while missing fps or ISO data
				// below is only logged.
				return null;
            }

			try {
				Range[] frame_rates = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
				Range fp = new Range(0,0);
				Range ideal = new Range(30,30);
				// An exact [30, 30] is used when offered. Otherwise the last sorted range with an
				// upper of at most 30 is taken: [7,30],[15,15],[24,24] sorts to
				// [15,15],[24,24],[7,30], so [7,30] is chosen. If none qualifies, fp stays [0, 0]
				// and is still set.
				if(!Arrays.asList(frame_rates).contains(ideal)) {
					// 慢 -> 快 排序
					frame_rates = sortRanges(frame_rates);
					for(int i=frame_rates.length-1;i>=0;i--) {
						int upper = (Integer)frame_rates[i].getUpper();
						if(upper <= 30) {
							fp = frame_rates[i];
							break;
						}
					}
				} else {
					fp = ideal;
				}
				builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fp);
				log += "fps "+fp+"\n";
			} catch (NullPointerException e) {
				log += "fps null\n";
            }

			try {
                log += "ISO:";
                // debug
                Range sensitivity_range = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
                log +=" Range:"+sensitivity_range.toString()+"\n";
                Integer upper = (Integer)sensitivity_range.getUpper();
                Integer lower = (Integer)sensitivity_range.getLower();
                // For a [100, 3200] sensor the second branch gives (3200+100)/2 = 1650, and a [50,
                // 6400] sensor gives 6450/3 = 2150.
                Integer sensitivity = upper <= 1600 ? upper :
                        upper > 1600 && upper <= 3200 ? (upper + lower)/2 :
                                upper > 3200 && upper < 8000 ? (upper + lower)/3 : (upper + lower)/4;

                // The overrides run in order and the later one wins. A model containing SM sets
                // (6450)/2 = 3225 for [50, 6400], and for an upper of 4000 or less it uses the
                // upper itself.
                sensitivity = scanerType == 0 ? (upper + lower)/2 : sensitivity;
				sensitivity = Build.MODEL.equals("ASUS_X00QD") ? (upper + lower)/10 : sensitivity;
				sensitivity = Build.MODEL.contains("SM") ? (upper > 4000 ? (upper + lower)/2 : upper) : sensitivity;

                builder.set(CaptureRequest.SENSOR_SENSITIVITY, sensitivity);
                log += "set ISO " + sensitivity + "\n";
            } catch (NullPointerException ne) {
                log += "ISO null\n";
            }
		} catch (Exception ce) {
			return null;
		}
		return builder;
	}
}
