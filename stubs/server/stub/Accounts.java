package stub;

/** Part of the server replacement: members: log in, register, SMS codes, passwords, personal info, balances and the member centre (main version, 8090). */
class Accounts {
	private final StubServer s;

	Accounts(StubServer s) {
		this.s = s;
	}
}
