package unnamed;

import java.util.List;

import org.json.JSONObject;

/** The member's offers (coupons) on the 8055 server. */
public class FavorableDao {

	/** A page of the offers; one Favorable with statusCode "3" and the message on failure. */
	public List<Favorable> MyFavorableList(String memberId, String pageIndex, String pageSize) {
		JSONObject json = ServerApi.get("Member/MyFavorableList?memberid=" + memberId + "&pageindex=" + pageIndex
				+ "&pagesize=" + pageSize);
		// A failed call still returns a list with one row, so callers check the first row's
		// statusCode before showing any rows.
		return ServerApi.page(json, "Favorables", Favorable.class);
	}
}
