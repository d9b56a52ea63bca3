/*
 * Stand-in for the dialer's account server, which can't be had here (not rebuilt). It answers the
 * /myaccount/api_*.php calls that the activities make, whatever host they name, each answer computed
 * from the request and its own small data (accounts.txt beside this file, loaded at start).
 * The app reaches it through the JVM's proxy settings: http.proxyHost=127.0.0.1, http.proxyPort=<port>.
 */
package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AccountServer
{
	static class Account
	{
		final String pin, contact, transferPin;
		String password;
		double balance;
		final List<String> recharges = new ArrayList<>();

		Account(String[] fields)
		{
			pin = fields[1];
			password = fields[2];
			balance = Double.parseDouble(fields[3]);
			contact = fields[4];
			transferPin = fields[5];
		}
	}

	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, Double> cards = new HashMap<>();
	private final Set<String> usedCards = new HashSet<>();
	// prefix -> country, operator, currency, rate
	private final Map<String, String[]> prefixes = new HashMap<>();
	// user -> calls placed by call back
	private final Map<String, List<String>> calls = new HashMap<>();
	// mobile number -> time of its last top-up
	private final Map<String, Long> topups = new HashMap<>();
	private final HttpServer server;

	public AccountServer(int port) throws IOException
	{
		for (String line : Files.readAllLines(Paths.get("stubs/accountserver/accounts.txt")))
		{
			String[] fields = line.trim().split("\\s+");
			switch (fields[0])
			{
			case "account":
				accounts.put(fields[1], new Account(fields));
				break;
			case "card":
				cards.put(fields[1], Double.parseDouble(fields[2]));
				break;
			case "prefix":
				prefixes.put(fields[1], Arrays.copyOfRange(fields, 2, 6));
				break;
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/myaccount/", this::handle);
		server.start();
	}

	public int port()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	/** Alone: java -cp target/classes accountserver.AccountServer [port] (from the project's root). */
	public static void main(String[] args) throws IOException
	{
		AccountServer accountServer = new AccountServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("account server stand-in on 127.0.0.1:" + accountServer.port());
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		Map<String, String> query = new HashMap<>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&"))
		{
			String[] nameValue = pair.split("=", 2);
			query.put(decode(nameValue[0]), nameValue.length > 1 ? decode(nameValue[1]) : "");
		}
		String path = exchange.getRequestURI().getPath();
		String body = answer(path.substring(path.lastIndexOf('/') + 1), query);
		byte[] bytes = (body != null ? body : "Not Found").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(body != null ? 200 : 404, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	private static String decode(String text)
	{
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	private Account match(String pin, String password)
	{
		Account account = accounts.get(pin);
		return account != null && account.password.equals(password) ? account : null;
	}

	private static boolean anyEmpty(String... values)
	{
		for (String value : values)
		{
			if (value.isEmpty())
			{
				return true;
			}
		}
		return false;
	}

	private static String page(String title, List<String> rows, String footer)
	{
		StringBuilder html = new StringBuilder("<html><body><h3>" + title + "</h3><table border=\"1\">");
		for (String row : rows)
		{
			html.append("<tr><td>").append(row.replace("\t", "</td><td>")).append("</td></tr>");
		}
		return html.append("</table><p>").append(footer).append("</p></body></html>").toString();
	}

	private String answer(String api, Map<String, String> query)
	{
		java.util.function.Function<String, String> p = name -> query.getOrDefault(name, "");
		Account account;
		switch (api)
		{
		case "api_fpass.php":
			String contact = p.apply("contact");
			if (contact.isEmpty()) return "401";
			if (contact.replaceAll("\\D", "").length() < 10) return "404";
			for (Account each : accounts.values())
			{
				if (each.contact.equals(contact))
				{
					System.out.println("account server: the account of " + contact + " would be sent to it by SMS");
					return "402";
				}
			}
			return "403";

		case "api_password.php":
			String newPassword = p.apply("newpassword");
			if (anyEmpty(p.apply("user"), p.apply("oldpassword"), newPassword, p.apply("retypepassword"))) return "401";
			account = match(p.apply("user"), p.apply("oldpassword"));
			if (account == null) return "404";
			if (!newPassword.equals(p.apply("retypepassword"))) return "403";
			if (!newPassword.matches("\\d+")) return "405";
			account.password = newPassword;
			return "402";

		case "api_callback.php":
			String source = p.apply("source"), dest = p.apply("dest");
			if (!source.matches("\\d*") || !dest.matches("\\d*")) return "402";
			if (source.length() < 10 || dest.length() < 10) return "403";
			calls.computeIfAbsent(p.apply("user"), user -> new ArrayList<>()).add(source + "\t" + dest);
			return "401";

		case "api_recharge.php":
			account = match(p.apply("pin"), p.apply("password"));
			if (account == null) return "404";
			String cardPin = p.apply("cardpin");
			Double value = cards.get(cardPin);
			if (value == null) return "401";
			if (!usedCards.add(cardPin)) return "403";
			account.balance += value;
			account.recharges.add(cardPin + "\t" + value + "\t" + account.balance);
			return "402";

		case "api_rechargehistory.php":
			account = accounts.get(p.apply("pin"));
			if (account == null) return page("Recharge History", List.of(), "Unknown account");
			return page("Recharge History", account.recharges, "Balance: " + account.balance);

		case "api_callhistory.php":
			return page("Call History", calls.getOrDefault(p.apply("pin"), List.of()), "");

		case "api_transfer.php":
			account = match(p.apply("upin"), p.apply("upass"));
			if (account == null) return "102";
			String beneficiary = p.apply("bn"), amount = p.apply("ta");
			if (!beneficiary.matches("\\d*") || !amount.matches("(?=.*\\d)\\d*\\.?\\d*")) return "96";
			if (beneficiary.equals(account.pin)) return "95";
			Account beneficiaryAccount = accounts.get(beneficiary);
			if (beneficiaryAccount == null) return "99";
			if (!p.apply("tp").equals(account.transferPin)) return "98";
			double transfer = Double.parseDouble(amount);
			if (transfer > account.balance) return "97";
			account.balance -= transfer;
			beneficiaryAccount.balance += transfer;
			return "100";

		case "api_country.php":
			String[] country = prefixes.get(p.apply("rmobile"));
			return country == null ? "{}" : "{" + String.join(":", country) + "}";

		case "api_topup.php":
			return "{status:" + topup(p.apply("upin"), p.apply("password"), p.apply("mobile"), p.apply("rmobile"), p.apply("amount")) + ":topup}";

		default:
			return null;
		}
	}

	private int topup(String pin, String password, String mobile, String rmobile, String amount)
	{
		if (anyEmpty(pin, password, mobile, rmobile, amount)) return 98;
		Account account = match(pin, password);
		if (account == null) return 0;
		if (!mobile.equals(rmobile)) return 96;
		if (!mobile.matches("\\+?\\d{10,}")) return 95;
		String[] country = prefixes.get(mobile.replace("+", "").substring(0, 5));
		if (country == null) return 97;
		if (!amount.matches("\\d{1,4}") || Integer.parseInt(amount) < 1 || Integer.parseInt(amount) > 1000) return 93;
		Long last = topups.get(mobile);
		if (last != null && System.currentTimeMillis() - last < 10 * 60 * 1000) return 94;
		double debit = Integer.parseInt(amount) / Double.parseDouble(country[3]);
		if (debit > account.balance) return 99;
		account.balance -= debit;
		topups.put(mobile, System.currentTimeMillis());
		return 1;
	}
}
