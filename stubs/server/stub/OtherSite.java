package stub;

/** Part of the server replacement: the other version's server (http://203.0.113.10:8055/api/...): its members, booking and orders. */
class OtherSite {
	private final StubServer s;

	OtherSite(StubServer s) {
		this.s = s;
	}
}
