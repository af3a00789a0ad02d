package stub;

/** Part of the server replacement: stores, car types, charges, discounts, invoices and orders: booking, paying and my orders (main version, 8090). */
class Booking {
	private final StubServer s;

	Booking(StubServer s) {
		this.s = s;
	}
}
