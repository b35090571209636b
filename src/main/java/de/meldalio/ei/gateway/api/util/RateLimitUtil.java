package de.meldalio.ei.gateway.api.util;

import de.meldalio.ei.foundation.utilities.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains rate limit logic.
 */
public class RateLimitUtil {

	public static final String RULES_TEXT = "RateLimit has to be 'second < minute < hour' (null values allowed) and at least one of this values has to be set.";

    public static final String SECOND = "second";
    public static final String MINUTE = "minute";
    public static final String HOUR = "hour";

	/**
	 * Valid means every set value rises strictly from second to minute to hour, with nulls
	 * skipped. Example: 10/100/1000 and 10/null/1000 pass, but 10/10/null fails.
	 */
	public static boolean isValid(Integer second, Integer minute, Integer hour) {
		if(second != null && minute != null && hour != null) {
			if( second >= minute || second >= hour || minute >= hour) {
				return false;
			} else {
				return true;
			}
		} else if(second == null && minute != null && hour != null) {
			if(minute >= hour) {
				return false;
			} else {
				return true;
			}
		} else if(second != null && minute == null && hour != null) {
			if(second >= hour) {
				return false;
			} else {
				return true;
			}
		} else if(second != null && minute != null && hour == null) {
			if(second >= minute) {
				return false;
			} else {
				return true;
			}
		} else {
			// At most one value is set here, so the result is true for one value and false when
			// all three are null.
			return hasValue(second, minute, hour);
		}
	}

    /**
     * @param current
     * @param max
     * @return minimum
     */
    public static Integer getSmallestRateLimit(Integer current, Integer max) {
        // Null means no limit, so a set value always beats null. Both null gives null and equal
        // values give max. Example: (5, 3) gives 3, (null, 3) gives 3, (5, null) gives 5.
        Integer x = null;
        if (max != null) {
            x = max;
        }
        if (current != null && (max == null || (current < max))) {
            x = current;
        }
        return x;
    }

    /**
     * Merges the client limits with the route limits by taking the smaller
     * value of each unit, then decreases the lower units so that each one is
     * below the next higher one.
     * 
     * @param current the client limits
     * @param max the calculated route limits
     * @return new (decreased) client limits
     */
    public static Map<String, Integer> setOrDecreaseLimits(Map<String, Integer> current, Map<String, Integer> max) {
        Integer second = getSmallestRateLimit(current.get(SECOND), max.get(SECOND));
        Integer minute = getSmallestRateLimit(current.get(MINUTE), max.get(MINUTE));
        Integer hour = getSmallestRateLimit(current.get(HOUR), max.get(HOUR));

        // Order is highest unit first, because decrease() lowers each entry below the one before
        // it.
        Integer[] limits = new Integer[] { hour, minute, second };
        decrease(limits);

        Map<String, Integer> newLimits = new HashMap<>();
        newLimits.put(HOUR, limits[0]);
        newLimits.put(MINUTE, limits[1]);
        newLimits.put(SECOND, limits[2]);

        return newLimits;
    }

    /**
     * Checks if the rate limits are set (have value).
     *
     * @param second
     * @param minute
     * @param hour the rate limit parameters
     *
     * @return true if second, minute or hour have not null values
     */
    public static boolean hasValue(Integer second, Integer minute, Integer hour) {

        Integer[] values = new Integer[] { hour, minute, second };
        for (int x = 0; x < values.length; x++) {
            if (values[x] != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * compares the current rate limit values with the maxima.
     * 
     * @param current the current applications rate limits
     * @param max the route level rate limits
     * @return true when max is underset, exceeds or equal the current values
     *         and limit rules are valid
     */
    public static boolean belowEqualsMaxLimit(Map<String, Integer> current, Map<String, Integer> max) {
        // Only keys present in current are checked, and a null on either side passes.
        for (String k : current.keySet()) {
            Integer c = current.get(k);
            Integer m = max.get(k);
            if (c != null && m != null && m < c) {
                return false;
            }
        }

        // Units missing from current take the max value here, so a max minute can still push the
        // current second below it.
        Integer second = getSmallestRateLimit(current.get(SECOND), max.get(SECOND));
        Integer minute = getSmallestRateLimit(current.get(MINUTE), max.get(MINUTE));
        Integer hour = getSmallestRateLimit(current.get(HOUR), max.get(HOUR));

        Integer[] limits = new Integer[] { hour, minute, second };
        // Any needed decrease means the merged limits break the second < minute < hour rule.
        boolean decreased = decrease(limits);
        if (decreased) {
            return false;
        } else {
            return true;
        }
    }

    /***
     * Returns true if has been decreased in some way.
     *
     * @param limits list of rate limits
     * @return true if has been decreased
     */
    private static boolean decrease(Integer[] limits) {
        // Example: hour 100, minute 100, second 200 becomes minute 99 and second 98. A null unit
        // is skipped, so second is then compared with hour.
        boolean decreased = false;
        try {
            Integer limit = limits[0];
            for (int x = 1; x < limits.length; x++) {
                if (limit != null && limits[x] != null && limit <= limits[x]) {
                    // One less than the higher unit is the largest value that still keeps the
                    // order strict.
                    limits[x] = limit - 1;
                    decreased = true;
                }
                // compare the next unit against the closest set higher unit
                if (limits[x] != null) {
                    limit = limits[x];
                }
            }
        } catch (Exception e) {
            Util.throwx(e, "something went wrong, maybe this function is not properly used.");
        }
        return decreased;
    }

}
