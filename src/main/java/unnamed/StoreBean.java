package unnamed;

import java.io.Serializable;

/** A store (service point): IsNoSend 0 when it takes no bookings now, Remarks then says why; hours STime to ETime. */
public class StoreBean implements Serializable {
	/**
	 * The field names are capitalized as they stand; renaming one changes the serialized form.
	 */
	public String TPName, Remarks, Address, Tracffic, StoreTelephone;
	public int TPid, IsNoSend, PlaceType, STime, ETime;
}
