package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** The member's offers (coupons) on the 8055 server. */
public class FavorableDao {

	/** A page of the offers; one Favorable with statusCode "3" and the message on failure. */
	public List<Favorable> MyFavorableList(String memberId, String pageIndex, String pageSize) {
		JSONObject json = ServerApi.get("Member/MyFavorableList?memberid=" + memberId + "&pageindex=" + pageIndex
				+ "&pagesize=" + pageSize);
		List<Favorable> list = new ArrayList<Favorable>();
		if (json.optInt("Status", 1) != 0) {
			Favorable error = new Favorable();
			error.statusCode = "3";
			error.message = json.optString("Msg");
			list.add(error);
			return list;
		}
		list.addAll(ServerApi.list(json.optJSONArray("Favorables"), Favorable.class));
		for (Favorable favorable : list) {
			favorable.totalCount = json.optString("TotalCount");
		}
		return list;
	}
}
