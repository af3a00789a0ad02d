package unnamed;

/** A store that still has the car type. */
public class ShopItem {
	/**
	 * Both values are text; placeId is passed to checkMember as it stands.
	 */
	public String placeId, placeName;
}
