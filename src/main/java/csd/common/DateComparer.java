package csd.common;

/** Compares dates written yyyy-MM-dd. */
public class DateComparer {

	/** True when the two dates are not in order: the end lies before the start. */
	public boolean compareDate1(String start, String end) {
		// Plain string order works only for zero-padded yyyy-MM-dd. Equal dates give false.
		return start.compareTo(end) > 0;
	}
}
