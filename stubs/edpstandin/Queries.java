/*
 * Part of the stand-in EDP server (see StandinServer): the queries of one session, each on its own
 * tid. EXQ selects records by criteria, RDP reads records by reference, GNR sends a query's next
 * block, BRQ drops its cursor (no answer), GTS tells a query's status; the descriptor commands
 * GDN GGN GTN GFN GKN GIS GRI GAZ GMT TFV GCI GVR GTI GPI XSP answer from the data file's schema
 * and entries. Every answer is a data set (BOD, DM lines when asked, D lines, EOD) or a NAK.
 */
package edpstandin;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.dalrivex.ceks.jedp.internal.EscapingTools;
import edpstandin.StandinServer.Connection;
import edpstandin.StandinServer.Request;
import edpstandin.Store.Field;
import edpstandin.Store.Rec;
import edpstandin.Store.Table;

final class Queries {

	private static final Pattern REF_TYPE = Pattern.compile("(P|PS|PT|ID|L|LS)(\\d+)(?::(\\d+))?");
	private static final Pattern DATE = Pattern.compile("(\\d{1,2})\\.(\\d{1,2})\\.(\\d{2}|\\d{4})");
	static final Set<String> QUERY_COMMANDS = new HashSet<String>(Arrays.asList("EXQ", "RDP", "GNR",
			"GDN", "GGN", "GTN", "GFN", "GKN", "GIS", "GRI", "GAZ", "GMT", "TFV", "GCI", "GVR", "GTI", "GPI", "XSP"));

	/** A refused request; its text goes out in the NAK. */
	private static final class Nak extends Exception {
		Nak(String text) {
			super(text);
		}
	}

	/** A data set: its columns, its rows, per row the table rows (DT) if asked, and a cursor. */
	private static final class Answer {
		final List<String> names = new ArrayList<String>();
		final List<String> types = new ArrayList<String>();
		final List<String> tableFlags = new ArrayList<String>();
		final List<String[]> rows = new ArrayList<String[]>();
		/** E lines sent before the data. */
		final List<String> errors = new ArrayList<String>();
		/** The columns of the DT lines and, per row, its DT lines; null without table fields. */
		Answer table;
		List<List<String[]>> tableRows;
		int size;
		int next;

		Answer(String... names) {
			for (String n : names) {
				column(n, "", false);
			}
		}

		void column(String name, String type, boolean tableField) {
			names.add(name);
			types.add(type);
			tableFlags.add(flag(tableField));
		}

		void add(Object... values) {
			String[] row = new String[values.length];
			for (int i = 0; i < values.length; i++) {
				row[i] = String.valueOf(values[i]);
			}
			rows.add(row);
		}
	}

	/** One line of a record answer: a record and one of its table rows (null: the head). */
	private static final class Line {
		final Rec rec;
		final Map<String, String> row;

		Line(Rec rec, Map<String, String> row) {
			this.rec = rec;
			this.row = row;
		}
	}

	private final Session session;
	/** The queries with rows still to send (GNR), by tid. */
	private final Map<String, Answer> cursors = new HashMap<String, Answer>();
	/** The tids that ran a query command, for GTS. */
	private final Set<String> tids = new HashSet<String>();

	Queries(Session session) {
		this.session = session;
	}

	private Store store() {
		return session.server.store;
	}

	/** Answers the request if it is a query's; returns false if it is not. */
	boolean handle(Request r, Connection c) throws IOException {
		if ("BRQ".equals(r.cmd)) {
			cursors.remove(r.tid);
			return true;
		}
		if (!QUERY_COMMANDS.contains(r.cmd) && !("GTS".equals(r.cmd) && tids.contains(r.tid))) {
			return false;
		}
		tids.add(r.tid);
		if ("GNR".equals(r.cmd) && cursors.containsKey(r.tid)) {
			block(r.tid, cursors.get(r.tid), false, c);
			return true;
		}
		if (!"GTS".equals(r.cmd)) {
			cursors.remove(r.tid);
		}
		Answer a;
		String size = "";
		String meta;
		try {
			switch (r.cmd) {
			case "EXQ":
				a = exq(r);
				size = r.f(3);
				meta = r.f(9);
				break;
			case "RDP":
				a = rdp(r);
				size = r.f(4);
				meta = r.f(5);
				break;
			case "GTS":
				a = status(r);
				meta = "";
				break;
			case "GDN":
				a = select(databases(r.f(1)), r.f(3));
				meta = r.f(2);
				break;
			case "GGN":
				a = select(groups(r.f(1), r.f(2)), r.f(4));
				meta = r.f(3);
				break;
			case "GTN":
				a = select(tableNames(r.f(1)), r.f(4));
				size = r.f(2);
				meta = r.f(3);
				break;
			case "GFN":
				a = select(fieldNames(r), r.f(8));
				size = r.f(3);
				meta = r.f(5);
				break;
			case "GKN":
				a = select(keys(r.f(1), r.f(2)), r.f(6));
				size = r.f(3);
				meta = r.f(4);
				break;
			case "GIS":
				a = select(infosystems(r.f(1), r.f(2), r.f(3)), r.f(6));
				size = r.f(4);
				meta = r.f(5);
				break;
			case "GRI":
				a = select(refInfo(r.f(1)), r.f(3));
				meta = r.f(2);
				break;
			case "GAZ":
				a = select(enumerations(r), r.f(8));
				meta = r.f(4);
				break;
			case "GMT":
				a = select(messages(r), r.f(7));
				meta = r.f(6);
				break;
			case "TFV":
				int n = list(r.f(1)).size();
				a = select(testValues(r), r.f(n + 3));
				meta = r.f(n + 2);
				break;
			case "GCI":
				a = select(commands(r), r.f(10));
				meta = r.f(8);
				break;
			case "GVR":
				a = select(varRefs(r.f(1)), r.f(3));
				meta = r.f(2);
				break;
			case "GTI":
				a = select(dataTypes(r.f(1)), r.f(3));
				meta = r.f(2);
				break;
			case "GPI":
				a = select(procedures(r.f(1)), r.f(3));
				meta = r.f(2);
				break;
			case "XSP":
				a = runProcedure(r);
				size = r.f(6);
				meta = r.f(7);
				break;
			default: // GNR without a cursor
				throw new Nak("No query to continue");
			}
		} catch (Nak e) {
			c.nak(r.tid, e.getMessage(), 0, r.cmd);
			return true;
		}
		a.size = size.trim().isEmpty() ? 0 : Integer.parseInt(size.trim());
		block(r.tid, a, "1".equals(meta), c);
		return true;
	}

	/** Sends the answer's next block; keeps the cursor while rows wait. */
	private void block(String tid, Answer a, boolean meta, Connection c) throws IOException {
		for (String e : a.errors) {
			c.error(tid, e, 0, "", "", "", "");
		}
		a.errors.clear();
		c.send("BOD", tid, "", a.rows.size());
		if (meta) {
			metaData(c, "DM", tid, a);
			if (a.table != null) {
				metaData(c, "DMT", tid, a.table);
			}
		}
		int end = a.size > 0 ? Math.min(a.rows.size(), a.next + a.size) : a.rows.size();
		for (; a.next < end; a.next++) {
			c.send("D", tid, (Object[]) a.rows.get(a.next));
			if (a.tableRows != null) {
				for (String[] row : a.tableRows.get(a.next)) {
					c.send("DT", tid, (Object[]) row);
				}
			}
		}
		boolean eof = a.next >= a.rows.size();
		c.send("EOD", tid, 1, "", eof ? 1 : 0);
		if (eof) {
			cursors.remove(tid, a);
		} else {
			cursors.put(tid, a);
		}
	}

	private static void metaData(Connection c, String cmd, String tid, Answer a) throws IOException {
		c.send(cmd, tid, prepend("NAME", a.names));
		c.send(cmd, tid, prepend("ORIGNAME", a.names));
		c.send(cmd, tid, prepend("TABLEFLAG", a.tableFlags));
		if (!String.join("", a.types).isEmpty()) {
			c.send(cmd, tid, prepend("TYPE", a.types));
		}
	}

	private static Object[] prepend(String first, List<String> rest) {
		List<String> all = new ArrayList<String>(rest);
		all.add(0, first);
		return all.toArray();
	}

	/** The answer's columns named in the field list, in its order; empty or * keeps all. */
	private static Answer select(Answer a, String fieldList) throws Nak {
		List<String> wanted = list(fieldList);
		if (wanted.isEmpty() || wanted.contains("*")) {
			return a;
		}
		Answer s = new Answer();
		int[] idx = new int[wanted.size()];
		for (int i = 0; i < idx.length; i++) {
			idx[i] = indexOf(a.names, wanted.get(i));
			if (idx[i] < 0) {
				throw new Nak("Unknown field " + wanted.get(i));
			}
			s.column(a.names.get(idx[i]), a.types.get(idx[i]), false);
		}
		for (String[] row : a.rows) {
			String[] p = new String[idx.length];
			for (int i = 0; i < idx.length; i++) {
				p[i] = row[idx[i]];
			}
			s.rows.add(p);
		}
		s.errors.addAll(a.errors);
		return s;
	}

	// ----- records

	/** EXQ|t|SELECTION|FIELDS|SIZE|OFFSET|EDITTID|ROW|FIELD|TIMEOUT|META|LANG|TABLEFIELDS|ROWSET| */
	private Answer exq(Request r) throws Nak {
		String sel = r.f(1);
		int comma = sel.indexOf(',');
		List<Table> tables = tables(comma < 0 ? sel : sel.substring(0, comma));
		List<String[]> terms = new ArrayList<String[]>();
		List<String> order = new ArrayList<String>();
		boolean byRows = false;
		boolean or = false;
		boolean backward = false;
		for (String term : (comma < 0 ? "" : sel.substring(comma + 1)).split(";")) {
			if (term.trim().isEmpty()) {
				continue;
			}
			int eq = term.indexOf('=');
			if (eq < 1) {
				throw new Nak("Invalid criterion " + term);
			}
			String name = term.substring(0, eq).trim().toLowerCase();
			String value = term.substring(eq + 1).trim();
			if ("@sort".equals(name)) {
				order.addAll(key(tables.get(0), value));
			} else if ("@ordnung".equals(name)) {
				order.addAll(list(value));
			} else if ("@zeilen".equals(name)) {
				byRows = "ja".equalsIgnoreCase(value);
			} else if ("@richtung".equals(name)) {
				backward = "rueckw".equalsIgnoreCase(value);
			} else if ("@verkn".equals(name)) {
				or = "oder".equalsIgnoreCase(value);
			} else if (!name.startsWith("@")) { // the other @ terms are accepted
				type(tables, name);
				terms.add(new String[] {name, value});
			}
		}
		List<Line> lines = filter(lines(records(tables), byRows), tables, terms, or, false);
		sort(lines, tables, order);
		if (backward) {
			Collections.reverse(lines);
		}
		int offset = Math.min(lines.size(), r.f(4).isEmpty() ? 0 : Integer.parseInt(r.f(4)));
		return records(lines.subList(offset, lines.size()), tables, r.f(2), byRows, r.f(11));
	}

	/** RDP|t|refs;...|fields|byRows|size|meta|lang|byObject|tableFields|rowSet| */
	private Answer rdp(Request r) throws Nak {
		List<Rec> recs = new ArrayList<Rec>();
		List<Table> tables = new ArrayList<Table>();
		for (String ref : r.f(1).split(";")) {
			if (ref.trim().isEmpty()) {
				continue;
			}
			Rec rec = store().find(ref.trim());
			if (rec == null) {
				throw new Nak("Record not found: " + ref);
			}
			recs.add(rec);
			if (!tables.contains(rec.table)) {
				tables.add(rec.table);
			}
		}
		if (recs.isEmpty()) {
			throw new Nak("No reference given");
		}
		boolean byRows = "1".equals(r.f(3));
		return records(lines(recs, byRows), tables, r.f(2), byRows, r.f(8));
	}

	/** The tables for "db:grp", "db:g1.g2", "db:", "db", or a database or group name. */
	private List<Table> tables(String name) throws Nak {
		name = name.trim();
		List<Table> found = new ArrayList<Table>();
		Matcher m = Pattern.compile("(\\d+)(?::([\\d.]*))?").matcher(name);
		for (Table t : store().tables) {
			if (m.matches() ? String.valueOf(t.db).equals(m.group(1)) && (m.group(2) == null
					|| m.group(2).isEmpty() || list(m.group(2).replace('.', ',')).contains(String.valueOf(t.grp)))
					: t.dbName.equalsIgnoreCase(name) || t.grpName.equalsIgnoreCase(name)) {
				found.add(t);
			}
		}
		if (found.isEmpty()) {
			throw new Nak("Unknown table " + name);
		}
		return found;
	}

	/** The records of the tables, by table and number. */
	private List<Rec> records(List<Table> tables) {
		List<Rec> recs = new ArrayList<Rec>();
		for (Table t : tables) {
			List<Rec> of = store().records(t);
			Collections.sort(of, new Comparator<Rec>() {
				@Override
				public int compare(Rec a, Rec b) {
					return Integer.compare(a.num, b.num);
				}
			});
			recs.addAll(of);
		}
		return recs;
	}

	/** One line per record, or by rows one per table row (a record without rows keeps one). */
	private static List<Line> lines(List<Rec> recs, boolean byRows) {
		List<Line> lines = new ArrayList<Line>();
		for (Rec rec : recs) {
			if (byRows && !rec.rows.isEmpty()) {
				for (Map<String, String> row : rec.rows) {
					lines.add(new Line(rec, row));
				}
			} else {
				lines.add(new Line(rec, null));
			}
		}
		return lines;
	}

	/**
	 * The lines that meet all terms (or one, with or); a term f=v wants the value v, f=a!b a value
	 * from a to b (either end open), unless literal. A table-row field of a head line is met if one
	 * of its rows meets it.
	 */
	private List<Line> filter(List<Line> lines, List<Table> tables, List<String[]> terms, boolean or,
			boolean literal) throws Nak {
		List<Line> kept = new ArrayList<Line>();
		for (Line l : lines) {
			boolean all = true;
			boolean any = false;
			for (String[] term : terms) {
				boolean met = false;
				Field f = l.rec.table.field(term[0]);
				List<Map<String, String>> rows = f != null && f.tableRow && l.row == null ? l.rec.rows
						: Collections.singletonList(l.row);
				for (Map<String, String> row : rows) {
					met |= meets(type(tables, term[0]), value(new Line(l.rec, row), term[0]), term[1], literal);
				}
				all &= met;
				any |= met;
			}
			if (terms.isEmpty() || (or ? any : all)) {
				kept.add(l);
			}
		}
		return kept;
	}

	private static boolean meets(String type, String value, String wanted, boolean literal) {
		int bang = wanted.indexOf('!');
		if (literal || bang < 0) {
			return compare(type, value, type.startsWith("ID") ? wanted.replace(" ", "") : wanted) == 0;
		}
		String from = wanted.substring(0, bang).trim();
		String to = wanted.substring(bang + 1).trim();
		return (from.isEmpty() || compare(type, value, from) >= 0) && (to.isEmpty() || compare(type, value, to) <= 0);
	}

	/** Sorts by the fields of the order, each field or field.rueckw / field.vorw. */
	private void sort(List<Line> lines, final List<Table> tables, List<String> order) throws Nak {
		final List<String[]> keys = new ArrayList<String[]>();
		for (String o : order) {
			String[] k = o.trim().split("\\.");
			type(tables, k[0]);
			keys.add(new String[] {k[0], k.length > 1 ? k[1] : "vorw"});
		}
		Collections.sort(lines, new Comparator<Line>() {
			@Override
			public int compare(Line a, Line b) {
				for (String[] k : keys) {
					String type = a.rec.table.field(k[0]) == null ? "" : a.rec.table.field(k[0]).type;
					int c = Queries.compare(type, value(a, k[0]), value(b, k[0]));
					if (c != 0) {
						return "rueckw".equalsIgnoreCase(k[1]) ? -c : c;
					}
				}
				return 0;
			}
		});
	}

	/** The fields of a key of the table. */
	private List<String> key(Table t, String name) throws Nak {
		for (String[] k : store().get("key")) {
			if (k[1].equals(t.key()) && k[2].equalsIgnoreCase(name)) {
				return list(k[3]);
			}
		}
		throw new Nak("Unknown key " + name);
	}

	/** Numbers and dates compare by value, anything else as text ignoring case. */
	private static int compare(String type, String a, String b) {
		if (type.matches("[IR]\\d.*")) {
			try {
				return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim()));
			} catch (NumberFormatException e) {
				// not numbers: as text
			}
		} else if (type.startsWith("GD")) {
			LocalDate x = date(a);
			LocalDate y = date(b);
			if (x != null && y != null) {
				return x.compareTo(y);
			}
		}
		return a.compareToIgnoreCase(b);
	}

	/** A date d.m.yyyy, d.m.yy or yyyymmdd; null if it is none. */
	private static LocalDate date(String s) {
		s = s.trim();
		try {
			Matcher m = DATE.matcher(s);
			if (m.matches()) {
				int year = Integer.parseInt(m.group(3));
				return LocalDate.of(year < 100 ? 2000 + year : year, Integer.parseInt(m.group(2)),
						Integer.parseInt(m.group(1)));
			}
			if (s.matches("\\d{8}")) {
				return LocalDate.of(Integer.parseInt(s.substring(0, 4)), Integer.parseInt(s.substring(4, 6)),
						Integer.parseInt(s.substring(6)));
			}
		} catch (DateTimeException e) {
			// no such day
		}
		return null;
	}

	/**
	 * The answer for record lines: one column per field of the list (empty or * = all head fields
	 * of the first table, by rows with the row fields), and DT lines with the table fields.
	 */
	private Answer records(List<Line> lines, List<Table> tables, String fieldList, boolean byRows,
			String tableFields) throws Nak {
		Answer a = columns(tables, fieldList, byRows);
		if (!tableFields.trim().isEmpty()) {
			a.table = columns(tables, tableFields, true);
			a.tableRows = new ArrayList<List<String[]>>();
		}
		for (Line l : lines) {
			a.rows.add(values(a, l));
			if (a.table != null) {
				List<String[]> dt = new ArrayList<String[]>();
				for (Map<String, String> row : l.rec.rows) {
					dt.add(values(a.table, new Line(l.rec, row)));
				}
				a.tableRows.add(dt);
			}
		}
		return a;
	}

	private Answer columns(List<Table> tables, String fieldList, boolean withRows) throws Nak {
		Answer a = new Answer();
		List<String> names = list(fieldList);
		if (names.isEmpty() || names.contains("*")) {
			names.clear();
			for (Field f : tables.get(0).fields) {
				if (withRows || !f.tableRow) {
					names.add(f.name);
				}
			}
		}
		for (String name : names) {
			String base = name.replaceAll("\\(.*\\)$", "").trim();
			Field f = tables.get(0).field(base);
			a.column(base, type(tables, base), f != null && f.tableRow);
		}
		return a;
	}

	private static String[] values(Answer a, Line l) {
		String[] row = new String[a.names.size()];
		for (int i = 0; i < row.length; i++) {
			row[i] = value(l, a.names.get(i));
		}
		return row;
	}

	/** A field's value in a line; id, nummer, dnr, gruppe, dbez and grbez are known for all. */
	private static String value(Line l, String name) {
		String n = name.toLowerCase();
		Table t = l.rec.table;
		switch (n) {
		case "id":
			return l.rec.ref();
		case "nummer":
			return String.valueOf(l.rec.num);
		case "dnr":
			return String.valueOf(t.db);
		case "gruppe":
			return String.valueOf(t.grp);
		case "dbez":
			return t.dbName;
		case "grbez":
			return t.grpName;
		default:
			Field f = t.field(n);
			if (f != null && f.tableRow) {
				String v = l.row == null ? null : l.row.get(n);
				return v == null ? "" : v;
			}
			return l.rec.get(n);
		}
	}

	/** The ERP type of a field of the tables (or of a field known for all records). */
	private static String type(List<Table> tables, String name) throws Nak {
		String n = name.toLowerCase();
		for (Table t : tables) {
			if (t.field(n) != null) {
				return t.field(n).type;
			}
		}
		switch (n) {
		case "id":
			return "ID" + tables.get(0).key();
		case "nummer":
			return "I8";
		case "dnr":
		case "gruppe":
			return "I3";
		case "dbez":
		case "grbez":
			return "GL40";
		default:
			throw new Nak("Unknown field " + name);
		}
	}

	/** The state of the query on this tid, as GTS tells it. */
	String state(String tid) {
		return cursors.containsKey(tid) ? "SUSPENDED" : "INACTIVE";
	}

	/** GTS|t|NAME| on a query's tid: TATYPE and STATE (SUSPENDED while rows wait). */
	private Answer status(Request r) throws Nak {
		Answer a = new Answer("name", "value");
		String[][] all = {{"TATYPE", "READ"}, {"STATE", state(r.tid)}};
		for (String[] s : all) {
			if (r.f(1).isEmpty() || s[0].equalsIgnoreCase(r.f(1))) {
				a.add((Object[]) s);
			}
		}
		if (a.rows.isEmpty()) {
			throw new Nak("Unknown status " + r.f(1));
		}
		return a;
	}

	// ----- descriptors

	/** GDN: the databases whose number or name (start) is in the list; empty = all. */
	private Answer databases(String filter) throws Nak {
		Answer a = new Answer("dbNo", "dbName");
		List<String> wanted = list(filter);
		Set<Integer> seen = new HashSet<Integer>();
		for (Table t : store().tables) {
			if ((wanted.isEmpty() || matchesDatabase(wanted, t)) && seen.add(t.db)) {
				a.add(t.db, t.dbName);
			}
		}
		checkDatabases(wanted);
		return a;
	}

	private static boolean matchesDatabase(List<String> wanted, Table t) {
		for (String w : wanted) {
			if (w.equals(String.valueOf(t.db)) || t.dbName.toLowerCase().startsWith(w.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	private void checkDatabases(List<String> wanted) throws Nak {
		for (String w : wanted) {
			boolean known = false;
			for (Table t : store().tables) {
				known |= matchesDatabase(Collections.singletonList(w), t);
			}
			if (!known) {
				throw new Nak("Unknown database " + w);
			}
		}
	}

	/** GGN: the groups of the databases of the kind SEL, NEW or ALL. */
	private Answer groups(String databases, String kind) throws Nak {
		if (!Arrays.asList("SEL", "NEW", "ALL").contains(kind)) {
			throw new Nak("Unknown group type " + kind);
		}
		List<String> wanted = list(databases);
		checkDatabases(wanted);
		Answer a = new Answer("dbNo", "dbName", "grpNo", "grpName");
		for (Table t : store().tables) {
			String kinds = "SEL,NEW";
			for (String[] g : store().get("group")) {
				kinds = g[1].equals(t.key()) ? g[2] : kinds;
			}
			if ((wanted.isEmpty() || matchesDatabase(wanted, t)) && ("ALL".equals(kind) || list(kinds).contains(kind))) {
				a.add(t.db, t.dbName, t.grp, t.grpName);
			}
		}
		return a;
	}

	/** GTN: the tables named (see tables(String)), or all. */
	private Answer tableNames(String name) throws Nak {
		Answer a = new Answer("table", "dbName", "grpName", "hasRows");
		for (Table t : name.trim().isEmpty() ? store().tables : tables(name)) {
			a.add(t.key(), t.dbName, t.grpName, t.hasTable() ? 1 : 0);
		}
		return a;
	}

	/**
	 * GFN|t|table|fields|size|listType|meta|lang|ignoreProtection|resultFields|: the fields of the
	 * list type (QUERY and DBALL all, EDIT the unprotected ones, REF the references); a field of the
	 * filter that the table lacks gives an E line.
	 */
	private Answer fieldNames(Request r) throws Nak {
		Table t = tables(r.f(1)).get(0);
		Answer a = new Answer("name", "type", "length", "tableField", "mandatory", "protected");
		List<String> wanted = list(r.f(2));
		for (String w : wanted) {
			if (t.field(w) == null) {
				a.errors.add("Unknown field " + w);
			}
		}
		String listType = r.f(4).isEmpty() ? "QUERY" : r.f(4);
		if (!Arrays.asList("QUERY", "DBALL", "EDIT", "REF").contains(listType)) {
			throw new Nak("Unknown field list type " + listType);
		}
		for (Field f : t.fields) {
			boolean in = "EDIT".equals(listType) ? !f.protectedField || "1".equals(r.f(7))
					: !"REF".equals(listType) || REF_TYPE.matcher(f.type).matches();
			if (in && (wanted.isEmpty() || indexOf(wanted, f.name) >= 0)) {
				a.add(f.name, f.type, length(f.type), flag(f.tableRow), flag(f.mandatory), flag(f.protectedField));
			}
		}
		return a;
	}

	/** GKN: the keys of a table, or the one named. */
	private Answer keys(String table, String keyName) throws Nak {
		Table t = tables(table).get(0);
		Answer a = new Answer("key", "fields");
		for (String[] k : store().get("key")) {
			if (k[1].equals(t.key()) && (keyName.isEmpty() || k[2].equalsIgnoreCase(keyName))) {
				a.add(k[2], k[3]);
			}
		}
		if (!keyName.isEmpty() && a.rows.isEmpty()) {
			throw new Nak("Unknown key " + keyName);
		}
		return a;
	}

	/** GIS: the infosystems whose name starts so, in the working directory, of the type. */
	private Answer infosystems(String name, String workDir, String type) throws Nak {
		Answer a = new Answer("name", "type", "workDir", "description");
		boolean known = false;
		for (String[] i : store().get("infosys")) {
			boolean named = i[1].toLowerCase().startsWith(name.toLowerCase());
			known |= named;
			if (named && (workDir.isEmpty() || workDir.equals(i[3])) && ("ALL".equals(type) || type.equals(i[2]))) {
				a.add(i[1], i[2], i[3], i[4]);
			}
		}
		if (!known) {
			throw new Nak("Unknown infosystem " + name);
		}
		return a;
	}

	/**
	 * GRI: per table of a reference type (P number, PS search word, PT text, ID reference echo;
	 * db:grp or db for all its groups; a variable reference type for its concrete types) the row
	 * dbNo|dbName|grpNo|grpName|echo|echoLen.
	 */
	private Answer refInfo(String refType) throws Nak {
		Answer a = new Answer("dbNo", "dbName", "grpNo", "grpName", "echo", "echoLen");
		for (String type : concreteTypes(refType)) {
			Matcher m = REF_TYPE.matcher(type);
			if (!m.matches()) {
				throw new Nak("Unknown reference type " + refType);
			}
			String echo = echo(m.group(1));
			for (Table t : refTables(m)) {
				a.add(t.db, t.dbName, t.grp, t.grpName, echo, echoLength(t, echo));
			}
		}
		return a;
	}

	private static String echo(String prefix) {
		return prefix.equals("ID") ? "REF" : prefix.endsWith("S") ? "SW" : prefix.equals("PT") ? "TEXT" : "NUM";
	}

	/** The echo's length: of nummer, such or name, or of a reference (number,db,grp). */
	private int echoLength(Table t, String echo) {
		int number = fieldLength(t, "nummer");
		return "SW".equals(echo) ? fieldLength(t, "such") : "TEXT".equals(echo) ? fieldLength(t, "name")
				: "REF".equals(echo) ? number + t.key().length() + 3 : number;
	}

	private int fieldLength(Table t, String field) {
		return t.field(field) == null ? 0 : length(t.field(field).type);
	}

	private int length(String type) {
		String[] info = typeInfo(type);
		return info == null ? 0 : Integer.parseInt(info[1]);
	}

	/** The tables that a reference type matched by REF_TYPE points to (database, group if given). */
	private List<Table> refTables(Matcher m) throws Nak {
		return tables(m.group(2) + ":" + (m.group(3) == null ? "" : m.group(3)));
	}

	/** The concrete types of a variable reference type, or the type itself. */
	private List<String> concreteTypes(String type) {
		for (String[] v : store().get("varref")) {
			if (v[1].equalsIgnoreCase(type)) {
				return list(v[2]);
			}
		}
		return Collections.singletonList(type);
	}

	/**
	 * GAZ|t|name|HEAD or POS|withEmptyItem|meta|editTid|row|field|fields|: the enumerations whose
	 * number or name (start) is given, or the items of one (by number, name or a field of its
	 * type, also the editor's field), an empty item first when asked.
	 */
	private Answer enumerations(Request r) throws Nak {
		String name = r.f(1).isEmpty() && "POS".equals(r.f(2)) ? r.f(7) : r.f(1);
		if ("HEAD".equals(r.f(2))) {
			Answer a = new Answer("number", "name", "description");
			for (String[] e : store().get("enum")) {
				if (name.isEmpty() || e[1].equals(name) || e[2].toLowerCase().startsWith(name.toLowerCase())) {
					a.add(e[1], e[2], e[3]);
				}
			}
			if (a.rows.isEmpty() && !name.isEmpty()) {
				throw new Nak("Unknown enumeration " + name);
			}
			return a;
		} else if (!"POS".equals(r.f(2))) {
			throw new Nak("Unknown scope " + r.f(2));
		}
		Answer a = new Answer("pos", "internal", "abbrev", "text");
		if ("1".equals(r.f(3))) {
			a.add("", "", "", "");
		}
		for (String[] item : items(enumeration(name))) {
			a.add(item[2], item[3], item[4], item[5]);
		}
		return a;
	}

	/** The enumeration entry with that number or name, or of a field of type A<number>. */
	private String[] enumeration(String name) throws Nak {
		String number = name;
		for (Table t : store().tables) {
			if (t.field(name) != null && t.field(name).type.matches("A\\d+")) {
				number = t.field(name).type.substring(1);
			}
		}
		for (String[] e : store().get("enum")) {
			if (e[1].equals(number) || e[2].equalsIgnoreCase(name)) {
				return e;
			}
		}
		throw new Nak("Unknown enumeration " + name);
	}

	private List<String[]> items(String[] enumeration) {
		List<String[]> items = new ArrayList<String[]>();
		for (String[] i : store().get("enumitem")) {
			if (i[1].equals(enumeration[2])) {
				items.add(i);
			}
		}
		return items;
	}

	/**
	 * GMT|t|dicts|numbers|langs|text|ignoreCase|meta|fields|: the message texts of the
	 * dictionaries, numbers (n or from-to) and languages (empty lists: all) holding the text.
	 */
	private Answer messages(Request r) throws Nak {
		List<String> dicts = list(r.f(1));
		List<String> numbers = list(r.f(2));
		List<String> langs = list(r.f(3));
		boolean ignoreCase = "1".equals(r.f(5));
		String text = ignoreCase ? r.f(4).toLowerCase() : r.f(4);
		Set<String> known = new HashSet<String>();
		Answer a = new Answer("dict", "no", "lang", "text");
		for (String[] m : store().get("message")) {
			known.add(m[1].toUpperCase());
			if ((dicts.isEmpty() || indexOf(dicts, m[1]) >= 0) && numberIn(numbers, Integer.parseInt(m[2]))
					&& (langs.isEmpty() || indexOf(langs, m[3]) >= 0)
					&& (ignoreCase ? m[4].toLowerCase() : m[4]).contains(text)) {
				a.add(m[1], m[2], m[3], m[4]);
			}
		}
		for (String d : dicts) {
			if (!known.contains(d.toUpperCase())) {
				throw new Nak("Unknown dictionary " + d);
			}
		}
		return a;
	}

	private static boolean numberIn(List<String> numbers, int no) throws Nak {
		for (String n : numbers) {
			String[] range = n.split("-");
			try {
				if (no >= Integer.parseInt(range[0].trim()) && no <= Integer.parseInt(range[range.length - 1].trim())) {
					return true;
				}
			} catch (NumberFormatException e) {
				throw new Nak("Invalid message number " + n);
			}
		}
		return numbers.isEmpty();
	}

	/** The text of message EDP no in the session's language (LANGISO), else in any. */
	private String messageText(int no) {
		String lang = session.options.get("LANGISO");
		String text = "";
		for (String[] m : store().get("message")) {
			if ("EDP".equals(m[1]) && m[2].equals(String.valueOf(no)) && (text.isEmpty() || m[3].equalsIgnoreCase(lang))) {
				text = m[4];
			}
		}
		return text;
	}

	/** TFV|t|types|value1|...|meta|fields|: per value ok|msgNo|errText|normalized. */
	private Answer testValues(Request r) throws Nak {
		Answer a = new Answer("ok", "msgNo", "errText", "normalized");
		List<String> types = list(r.f(1));
		for (int i = 0; i < types.size(); i++) {
			a.rows.add(test(typeOf(types.get(i)), r.f(2 + i).trim()));
		}
		return a;
	}

	/** A type string, or the type of a field of that name. */
	private String typeOf(String s) throws Nak {
		if (typeInfo(s) != null) {
			return s;
		}
		for (Table t : store().tables) {
			if (t.field(s) != null && typeInfo(t.field(s).type) != null) {
				return t.field(s).type;
			}
		}
		throw new Nak("Unknown type " + s);
	}

	private String[] test(String type, String v) throws Nak {
		String[] info = typeInfo(type);
		int length = Integer.parseInt(info[1]);
		if (v.isEmpty()) {
			return new String[] {"1", "0", "", ""};
		}
		String normalized = v;
		int error = 0;
		switch (info[0]) {
		case "INTEGER":
			if (!v.matches("[-+]?\\d+")) {
				error = 1001;
			} else {
				normalized = new BigInteger(v.replace("+", "")).toString();
				error = normalized.replace("-", "").length() > length ? 1002 : 0;
			}
			break;
		case "REAL":
			try {
				BigDecimal d = new BigDecimal(v.replace(',', '.')).setScale(Integer.parseInt(info[3]), RoundingMode.HALF_UP);
				normalized = d.toPlainString();
				error = d.abs().toBigInteger().toString().length() > Integer.parseInt(info[2]) ? 1002 : 0;
			} catch (NumberFormatException e) {
				error = 1001;
			}
			break;
		case "DATE":
			LocalDate d = date(v);
			error = d == null ? 1003 : 0;
			normalized = d == null ? "" : String.format("%02d.%02d.%04d", d.getDayOfMonth(), d.getMonthValue(), d.getYear());
			break;
		case "ENUMERATION":
			error = 1004;
			for (String[] i : items(enumeration(type.substring(1)))) {
				if (v.equals(i[2]) || v.equalsIgnoreCase(i[3]) || v.equalsIgnoreCase(i[4]) || v.equalsIgnoreCase(i[5])) {
					normalized = i[5];
					error = 0;
				}
			}
			break;
		case "REFERENCE":
			error = 1005;
			for (String t : concreteTypes(type)) {
				Matcher m = REF_TYPE.matcher(t);
				m.matches();
				for (Rec rec : records(refTables(m))) {
					if (error != 0 && (rec.ref().equals(v.replace(" ", "")) || String.valueOf(rec.num).equals(v)
							|| rec.get("such").equalsIgnoreCase(v))) {
						String echo = echo(m.group(1));
						normalized = "REF".equals(echo) ? rec.ref() : "SW".equals(echo) ? rec.get("such")
								: "TEXT".equals(echo) ? rec.get("name") : String.valueOf(rec.num);
						error = 0;
					}
				}
			}
			break;
		case "TEXT":
			error = length > 0 && v.length() > length ? 1006 : 0;
			break;
		default:
		}
		return error == 0 ? new String[] {"1", "0", "", normalized} : new String[] {"0", String.valueOf(error), messageText(error), ""};
	}

	/**
	 * Kind, length, integer digits, fraction digits and referenced table of an ERP type string;
	 * null for a type this server does not know.
	 */
	private String[] typeInfo(String type) {
		Matcher m;
		if ((m = Pattern.compile("I(\\d+)").matcher(type)).matches()) {
			return new String[] {"INTEGER", m.group(1), m.group(1), "0", ""};
		} else if ((m = Pattern.compile("R(\\d+)\\.(\\d+)").matcher(type)).matches()) {
			int i = Integer.parseInt(m.group(1));
			int f = Integer.parseInt(m.group(2));
			return new String[] {"REAL", String.valueOf(i + (f > 0 ? 1 + f : 0)), m.group(1), m.group(2), ""};
		} else if ((m = Pattern.compile("GL(\\d+)").matcher(type)).matches()) {
			return new String[] {"TEXT", m.group(1), "0", "0", ""};
		} else if (type.matches("GD\\d*")) {
			return new String[] {"DATE", "10", "0", "0", ""};
		} else if (type.matches("TN\\d*")) {
			return new String[] {"FREETEXT", "0", "0", "0", ""};
		} else if (type.matches("BU\\d+")) {
			return new String[] {"BUTTON", "1", "0", "0", ""};
		} else if (type.matches("A\\d+")) {
			try {
				int length = 0;
				for (String[] i : items(enumeration(type.substring(1)))) {
					length = Math.max(length, i[5].length());
				}
				return new String[] {"ENUMERATION", String.valueOf(length), "0", "0", ""};
			} catch (Nak e) {
				return null;
			}
		}
		int length = 0;
		String refTables = "";
		for (String t : concreteTypes(type)) {
			m = REF_TYPE.matcher(t);
			try {
				if (!m.matches()) {
					return null;
				}
				for (Table table : refTables(m)) {
					length = Math.max(length, echoLength(table, echo(m.group(1))));
					refTables += (refTables.isEmpty() ? "" : ",") + table.key();
				}
			} catch (Nak e) {
				return null;
			}
		}
		return new String[] {"REFERENCE", String.valueOf(length), "0", "0", refTables};
	}

	/**
	 * GCI|t|DBCMD|db|grp|object|command|objectMode|permittedOnly|meta|forPassword|fields|licence|
	 * (TYPEDCMD: the command string picks a group or command): the commands with whether the
	 * session's user may run them.
	 */
	private Answer commands(Request r) throws Nak {
		String command = r.f(5);
		Answer a;
		if ("DBCMD".equals(r.f(1))) {
			List<Table> tables = new ArrayList<Table>(r.f(2).isEmpty() ? store().tables : tables(r.f(2)));
			for (Table t : new ArrayList<Table>(tables)) {
				if (!r.f(3).isEmpty() && !r.f(3).equals(String.valueOf(t.grp)) && !r.f(3).equalsIgnoreCase(t.grpName)) {
					tables.remove(t);
				}
			}
			if (tables.isEmpty()) {
				throw new Nak("Unknown group " + r.f(3));
			}
			a = new Answer("table", "command", "objectMode", "text", "permitted");
			for (String[] cmd : commandEntries("DBCMD", command)) {
				boolean permitted = permitted(cmd[6]);
				boolean inTable = false;
				for (Table t : tables) {
					inTable |= t.key().equals(cmd[2]);
				}
				boolean mode = !"0".equals(r.f(6)) && !"1".equals(r.f(6)) || r.f(6).equals(cmd[4]);
				if (inTable && mode && (permitted || !"1".equals(r.f(7)))) {
					a.add(cmd[2], cmd[3], cmd[4], cmd[5], flag(permitted));
				}
			}
		} else if ("TYPEDCMD".equals(r.f(1))) {
			a = new Answer("group", "command", "text", "permitted");
			for (String[] cmd : commandEntries("TYPEDCMD", command)) {
				if (permitted(cmd[6]) || !"1".equals(r.f(7))) {
					a.add(cmd[2], cmd[3], cmd[5], flag(permitted(cmd[6])));
				}
			}
		} else {
			throw new Nak("Unknown command info " + r.f(1));
		}
		return a;
	}

	/** The commands of the form whose group or name is the command string (empty: all). */
	private List<String[]> commandEntries(String form, String command) throws Nak {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] cmd : store().get("command")) {
			if (cmd[1].equals(form) && (command.isEmpty() || command.equalsIgnoreCase(cmd[3])
					|| "TYPEDCMD".equals(form) && command.equalsIgnoreCase(cmd[2]))) {
				found.add(cmd);
			}
		}
		if (found.isEmpty() && !command.isEmpty()) {
			throw new Nak("Unknown command " + command);
		}
		return found;
	}

	private boolean permitted(String users) {
		return users.isEmpty() || list(users).contains(session.user);
	}

	/** GVR: the concrete types behind a variable reference type. */
	private Answer varRefs(String name) throws Nak {
		Answer a = new Answer("varRef", "type", "table", "tableName");
		for (String[] v : store().get("varref")) {
			if (v[1].equalsIgnoreCase(name)) {
				for (String type : list(v[2])) {
					Matcher m = REF_TYPE.matcher(type);
					m.matches();
					for (Table t : refTables(m)) {
						a.add(v[1], type, t.key(), t.dbName + ":" + t.grpName);
					}
				}
				return a;
			}
		}
		throw new Nak("Unknown variable reference type " + name);
	}

	/** GTI: per type string kind, length, integer and fraction digits and referenced tables. */
	private Answer dataTypes(String types) throws Nak {
		Answer a = new Answer("type", "dataType", "length", "intDigits", "fracDigits", "refTable");
		for (String type : list(types)) {
			String[] info = typeInfo(type);
			if (info == null) {
				throw new Nak("Unknown data type " + type);
			}
			a.add(type, info[0], info[1], info[2], info[3], info[4]);
		}
		return a;
	}

	/** GPI: per procedure its parameters and result fields with their types. */
	private Answer procedures(String names) throws Nak {
		Answer a = new Answer("procedure", "kind", "name", "type");
		List<String> wanted = list(names);
		for (String w : wanted) {
			procedure(w);
		}
		for (String[] p : store().get("procedure")) {
			if (wanted.isEmpty() || indexOf(wanted, p[1]) >= 0) {
				List<Table> tables = tables(p[2]);
				for (String param : parameters(p)) {
					a.add(p[1], "PARAM", param, type(tables, param));
				}
				for (String result : list(p[3])) {
					a.add(p[1], "RESULT", result, type(tables, result));
				}
			}
		}
		return a;
	}

	private String[] procedure(String name) throws Nak {
		for (String[] p : store().get("procedure")) {
			if (p[1].equalsIgnoreCase(name)) {
				return p;
			}
		}
		throw new Nak("Unknown procedure " + name);
	}

	private List<String> parameters(String[] procedure) {
		List<String> params = new ArrayList<String>();
		for (String[] pp : store().get("procparam")) {
			if (pp[1].equals(procedure[1])) {
				params.add(pp[2]);
			}
		}
		return params;
	}

	/**
	 * XSP|t|name|params|fields|byRows|lang|size|meta|tableFields|rowSet|: the records of the
	 * procedure's table whose fields equal the parameters (name=value;... with #hexX escapes; an
	 * empty name takes the formal parameter at its position), with its result fields.
	 */
	private Answer runProcedure(Request r) throws Nak {
		String[] p = procedure(r.f(1));
		List<Table> tables = tables(p[2]);
		List<String[]> terms = new ArrayList<String[]>();
		List<String> names = parameters(p);
		for (String param : r.f(2).split(";")) {
			int eq = param.indexOf('=');
			String name = eq < 0 ? null : EscapingTools.abasUnescape(param.substring(0, eq));
			if (eq == 0 && terms.size() < names.size()) {
				name = names.get(terms.size()); // no name: the formal parameter at its position
			}
			if (param.isEmpty()) {
				continue;
			} else if (name == null || indexOf(names, name) < 0) {
				throw new Nak("Unknown parameter " + param);
			}
			terms.add(new String[] {name, EscapingTools.abasUnescape(param.substring(eq + 1))});
		}
		List<String> results = list(p[3]);
		for (String f : list(r.f(3))) {
			if (indexOf(results, f) < 0) {
				throw new Nak("Unknown result field " + f);
			}
		}
		List<Line> lines = filter(lines(records(tables), false), tables, terms, false, true);
		return records(lines, tables, r.f(3).trim().isEmpty() ? p[3] : r.f(3), false, "");
	}

	// ----- helpers

	/** The comma-separated entries, trimmed, without empty ones. */
	private static List<String> list(String s) {
		List<String> l = new ArrayList<String>();
		for (String e : s.split(",")) {
			if (!e.trim().isEmpty()) {
				l.add(e.trim());
			}
		}
		return l;
	}

	private static int indexOf(List<String> list, String name) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	private static String flag(boolean b) {
		return b ? "1" : "0";
	}
}
