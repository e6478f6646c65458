/*
 * Part of the stand-in EDP server (see StandinServer): the editors of one session. Each editor tid
 * holds one editor state over the record store: a working copy of one record (head values and
 * table rows) that COM or SAV writes back. A record that an editor holds for update or delete is
 * locked for the editors of every other session (NAK 2154). Command strings (XCS, EDI with DO, SUB
 * with a command) read "ACTION table [record]", see the README.
 */
package edpstandin;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import edpstandin.StandinServer.Connection;
import edpstandin.StandinServer.Request;
import edpstandin.Store.Field;
import edpstandin.Store.Rec;
import edpstandin.Store.Table;

final class Editors {

	/** Editor options that SHO/SET know on an editor's tid: name, default, allowed values. */
	private static final String[][] OPTIONS = { { "UPDATEMODE", "STANDARD", "STANDARD,BATCH" },
			{ "STOREROWMODE", "DELTAIL", "DELTAIL,DELTAILMOD,DELNONE" }, { "TRUNCTEXT", "0", "0,1" },
			{ "TRIMVALUES", "0", "0,1" }, { "AUTOROUND", "0", "0,1" }, { "CONTEXT", "", "" }, { "VARLANG", "en", "de,en" } };
	static final List<String> BEGIN = Arrays.asList("NEW", "UPD", "VIE", "DEL", "EDI", "XCS", "SUB");
	private static final List<String> WORK = Arrays.asList("SFV", "SFT", "RFV", "RIN", "RDL", "RMV", "GFV", "GFT", "COM",
			"SAV", "CAN", "SEO", "GEC", "SDA");
	/** Requests whose refusal concerns the field in f(2) at the row in f(1). */
	private static final List<String> FIELD_REQUESTS = Arrays.asList("SFV", "SFT", "RFV", "GFV", "GFT");
	private static final List<String> CHANGE_TYPES = Arrays.asList("VALUE", "PROTECTION", "VISIBILITY", "INSERT", "DELETE",
			"MOVE", "ALL");

	private final Session session;
	private final Map<String, Editor> editors = new HashMap<String, Editor>();
	private int dialogCount;
	private int rowIdCount;

	Editors(Session session) {
		this.session = session;
	}

	/** The record store (read when used: the session sets its server after creating this). */
	private Store store() {
		return session.server.store;
	}

	/** One editor tid: its record, the working copy, its options and what it observes. */
	private final class Editor {
		final String tid;
		boolean active;
		String action = "";
		String typedCmd = "";
		Table table;
		/** The stored record; null while a new record is edited. */
		Rec rec;
		final Map<String, String> head = new LinkedHashMap<String, String>();
		final Map<String, String> headOld = new LinkedHashMap<String, String>();
		final List<Row> rows = new ArrayList<Row>();
		int origRows;
		boolean rowsChanged;
		int row;
		String field = "";
		final Map<String, String> options = new LinkedHashMap<String, String>();
		/** Change type to the observed head and table field lists. */
		final Map<String, String[]> observed = new HashMap<String, String[]>();
		/** Unobserved changes since the first SEO, for GEC: type, range, row, field, edit-row id. */
		final List<Object[]> pending = new ArrayList<Object[]>();
		/** CN lines that ride in the answer of the current request. */
		final List<Object[]> outbox = new ArrayList<Object[]>();
		boolean observing;
		Dialog dialog;
		String sftTarget;
		int gftPos;

		Editor(String tid) {
			this.tid = tid;
			for (String[] o : OPTIONS) {
				String s = session.options.get(o[0]);
				options.put(o[0], s != null && !s.isEmpty() && allowed(o[2], s) ? s : o[1]);
			}
		}

		Editors owner() {
			return Editors.this;
		}

		boolean writable() {
			return !"VIEW".equals(action) && !"DELETE".equals(action);
		}

		Map<String, String> values(int r) {
			return r == 0 ? head : rows.get(r - 1).values;
		}

		String old(int r, Field f) {
			Map<String, String> m = r == 0 ? headOld : rows.get(r - 1).old;
			String v = m == null ? null : m.get(key(f));
			return v == null ? "" : v;
		}

		boolean modified() {
			if (rowsChanged || !head.equals(headOld)) {
				return true;
			}
			for (Row r : rows) {
				if (!r.values.equals(r.old)) {
					return true;
				}
			}
			return false;
		}
	}

	/** A table row of an editor: its edit-row id, values, stored values (null for a new row). */
	private static final class Row {
		final String id;
		final int orig;
		final Map<String, String> values = new LinkedHashMap<String, String>();
		Map<String, String> old;

		Row(String id, int orig) {
			this.id = id;
			this.orig = orig;
		}
	}

	/** An open dialog: a CONFIRMATION before a delete, or a LIST of records for a reference field. */
	private static final class Dialog {
		final String id;
		final String type;
		Rec rec;
		String typedCmd;
		List<Rec> choices;
		int row;
		Field field;

		Dialog(String id, String type) {
			this.id = id;
			this.type = type;
		}
	}

	/** A refused request: NAK text and number, the field for the E line, DLG lines to send first. */
	private static final class Refusal extends Exception {
		private static final long serialVersionUID = 1L;
		final int msgNo;
		String row;
		String field;
		final List<Object[]> dialog = new ArrayList<Object[]>();

		Refusal(String text, int msgNo) {
			super(text);
			this.msgNo = msgNo;
		}

		Refusal at(int row, String field) {
			this.row = String.valueOf(row);
			this.field = field;
			return this;
		}
	}

	/** Answers the request if it is an editor's; returns false if it is not. */
	boolean handle(Request r, Connection c) throws IOException {
		Editor ed = editors.get(r.tid);
		boolean status = "GTS".equals(r.cmd) || "SHO".equals(r.cmd) || "SET".equals(r.cmd);
		if (!BEGIN.contains(r.cmd) && !WORK.contains(r.cmd) && !(status && ed != null)) {
			if (ed != null && !ed.active && !"BRQ".equals(r.cmd)) {
				editors.remove(r.tid); // the client gave the ended editor's tid to another action
			}
			return false;
		}
		if (ed == null) {
			editors.put(r.tid, ed = new Editor(r.tid));
		}
		try {
			answer(ed, r, c);
		} catch (Refusal e) {
			sendChanges(ed, c);
			for (Object[] d : e.dialog) {
				c.send("DLG", r.tid, d);
			}
			String field = e.field != null ? e.field : FIELD_REQUESTS.contains(r.cmd) ? r.f(2) : null;
			if (field != null) {
				String row = e.row != null ? e.row : r.f(1);
				boolean number = row.matches("\\d*");
				c.error(r.tid, e.getMessage(), e.msgNo, number ? row : "", field, ed.options.get("CONTEXT"), number ? "" : row);
			}
			c.nak(r.tid, e.getMessage(), e.msgNo, ed.options.get("CONTEXT"));
		}
		if (!"SFT".equals(r.cmd)) {
			ed.sftTarget = null;
		}
		return true;
	}

	private void answer(Editor ed, Request r, Connection c) throws Refusal, IOException {
		if (BEGIN.contains(r.cmd)) {
			begin(ed, r);
			ack(ed, c);
			return;
		}
		switch (r.cmd) {
		case "GTS":
			status(ed, r, c);
			return;
		case "SHO":
			showOptions(ed, r, c);
			return;
		case "SET":
			setOption(ed, r);
			break;
		case "SDA":
			answerDialog(ed, r);
			break;
		case "GEC":
			changes(ed, r, c);
			return;
		case "CAN":
			finish(ed);
			break;
		default:
			if (!ed.active) {
				throw new Refusal("The editor is not active", 2100);
			}
			work(ed, r, c);
			return;
		}
		ack(ed, c);
	}

	private void work(Editor ed, Request r, Connection c) throws Refusal, IOException {
		switch (r.cmd) {
		case "SFV":
			setValue(ed, r);
			break;
		case "SFT":
			setText(ed, r);
			break;
		case "RFV": {
			Field f = field(ed, r.f(2));
			int row = row(ed, r.f(1), f, false);
			writable(ed, f, row);
			put(ed, row, f, ed.old(row, f));
			break;
		}
		case "RIN":
			insertRow(ed, r.f(1));
			break;
		case "RDL":
			deleteRows(ed, r.f(1));
			break;
		case "RMV":
			moveRows(ed, r.f(1), r.f(2));
			break;
		case "GFV":
			fieldValues(ed, r, c);
			return;
		case "GFT":
			text(ed, r, c);
			return;
		case "COM":
			save(ed, true);
			break;
		case "SAV":
			save(ed, false);
			break;
		case "SEO":
			observe(ed, r);
			break;
		default:
		}
		ack(ed, c);
	}

	private void ack(Editor ed, Connection c) throws IOException {
		sendChanges(ed, c);
		c.ack(ed.tid);
	}

	private void sendChanges(Editor ed, Connection c) throws IOException {
		for (Object[] cn : ed.outbox) {
			c.send("CN", ed.tid, cn);
		}
		ed.outbox.clear();
	}

	// ---- beginning an edit

	private void begin(Editor ed, Request r) throws Refusal {
		if (ed.active) {
			throw new Refusal("The editor is already active", 2101);
		}
		ed.dialog = null;
		switch (r.cmd) {
		case "NEW":
			start(ed, "NEW", r.f(1), r.f(2), r.f(3), "");
			break;
		case "UPD":
			start(ed, "UPDATE", r.f(1), r.f(2), r.f(3), "");
			break;
		case "VIE":
			start(ed, "VIEW", r.f(1), r.f(2), r.f(3), "");
			break;
		case "DEL":
			start(ed, "DELETE", r.f(1), r.f(2), r.f(3), "");
			break;
		case "EDI":
			if ("DO".equalsIgnoreCase(r.f(1))) {
				command(ed, (r.f(2) + " " + r.f(4)).trim());
			} else {
				start(ed, r.f(1).toUpperCase(), r.f(2), r.f(3), r.f(4), "");
			}
			break;
		case "XCS":
			command(ed, r.f(1));
			break;
		default: // SUB|t|parentTid|row|button|cmd|
			Editor parent = editors.get(r.f(1));
			if (parent == null || !parent.active) {
				throw new Refusal("No active parent editor " + r.f(1), 2105);
			}
			if (!r.f(4).isEmpty()) {
				command(ed, r.f(4));
			} else {
				Field f = field(parent, r.f(3));
				int row = row(parent, r.f(2), f, false);
				String ref = parent.values(row).get(key(f));
				if (refTable(f).isEmpty()) {
					throw new Refusal("Field " + f.name + " opens no sub-editor", 2105).at(row, f.name);
				} else if (ref == null || ref.isEmpty()) {
					throw new Refusal("Field " + f.name + " refers to no record", 2105).at(row, f.name);
				}
				start(ed, "UPDATE", "", "REF", ref, "");
			}
		}
	}

	/** Reads a command string "ACTION table [record]" and begins that edit. */
	private void command(Editor ed, String cs) throws Refusal {
		String[] p = cs.trim().split("\\s+", 3);
		String word = p.length > 2 ? p[2] : "";
		start(ed, p[0].toUpperCase(), p.length > 1 ? p[1] : "", word.isEmpty() ? "EMPTY" : "NUMSW", word, cs);
	}

	private void start(Editor ed, String action, String table, String refType, String ref, String typedCmd)
			throws Refusal {
		Rec rec = "EMPTY".equals(refType) || ref.isEmpty() ? null : record(table, ref);
		if ("NEW".equals(action) && rec != null || "COPY".equals(action)) {
			action = "COPY";
		} else if ("MODIFY".equals(action)) {
			action = "UPDATE";
		} else if (!Arrays.asList("NEW", "UPDATE", "VIEW", "DELETE").contains(action)) {
			throw new Refusal("Edit action " + action + " is not supported", 2104);
		}
		if (rec == null && !"NEW".equals(action)) {
			throw new Refusal("Edit action " + action + " needs a record", 2102);
		}
		open(ed, action, rec == null ? table(table) : rec.table, rec, typedCmd, false);
	}

	private void open(Editor ed, String action, Table table, Rec rec, String typedCmd, boolean confirmed)
			throws Refusal {
		if ("UPDATE".equals(action) || "DELETE".equals(action)) {
			lock(ed, rec);
		}
		if ("DELETE".equals(action) && !confirmed) {
			Dialog d = ed.dialog = new Dialog("D" + (++dialogCount), "CONFIRMATION");
			d.rec = rec;
			d.typedCmd = typedCmd;
			Refusal e = new Refusal("Delete " + rec.ref() + " needs a confirmation", 2110);
			e.dialog.add(new Object[] { "CONFIRMATION", "ANSWERS=yes;no", d.id, "Delete " + table.grpName,
					"Delete " + rec.ref() + " " + rec.get("such") + "?", "no" });
			throw e;
		}
		ed.action = action;
		ed.typedCmd = typedCmd;
		ed.table = table;
		ed.rec = "COPY".equals(action) ? null : rec;
		ed.head.clear();
		ed.rows.clear();
		for (Field f : table.fields) {
			if (!f.tableRow) {
				ed.head.put(key(f), rec == null || "COPY".equals(action) && f.protectedField ? "" : stored(rec, f));
			}
		}
		if (rec != null) {
			for (Map<String, String> stored : rec.rows) {
				Row row = new Row("R" + (++rowIdCount), ed.rows.size() + 1);
				for (Field f : table.fields) {
					if (f.tableRow) {
						String v = stored.get(key(f));
						row.values.put(key(f), v == null ? "" : v);
					}
				}
				ed.rows.add(row);
			}
		}
		ed.observed.clear();
		ed.pending.clear();
		ed.observing = false;
		ed.row = 0;
		ed.field = "";
		ed.active = true;
		reload(ed);
	}

	/** Takes the current values as the stored ones. */
	private static void reload(Editor ed) {
		ed.headOld.clear();
		ed.headOld.putAll(ed.head);
		for (Row row : ed.rows) {
			row.old = new LinkedHashMap<String, String>(row.values);
		}
		ed.origRows = ed.rows.size();
		ed.rowsChanged = false;
	}

	private static String stored(Rec rec, Field f) {
		String v = rec.get(f.name);
		return v.isEmpty() && "nummer".equalsIgnoreCase(f.name) ? String.valueOf(rec.num) : v;
	}

	private void lock(Editor ed, Rec rec) throws Refusal {
		synchronized (store()) {
			Object holder = store().editLocks.get(rec);
			if (holder instanceof Editor && holder != ed) {
				Editor other = (Editor) holder;
				if (other.active && other.rec == rec && other.owner().session.connection != null) {
					if (other.owner() != this) {
						throw new Refusal("Record " + rec.ref() + " is being edited in another session", Session.MSG_LOCKED);
					}
					return;
				}
			}
			store().editLocks.put(rec, ed);
		}
	}

	private void finish(Editor ed) {
		synchronized (store()) {
			if (ed.rec != null && store().editLocks.get(ed.rec) == ed) {
				store().editLocks.remove(ed.rec);
			}
		}
		ed.active = false;
		ed.dialog = null;
	}

	// ---- records, tables, fields and rows

	private Table table(String name) throws Refusal {
		Table t = store().table(name);
		if (t == null) {
			throw new Refusal("Unknown table " + name, 2103);
		}
		return t;
	}

	/** The one record that a reference, number or search word names, within the table if given. */
	private Rec record(String table, String word) throws Refusal {
		List<Rec> found = lookup(table.isEmpty() ? null : table(table), word);
		if (found.size() != 1) {
			throw new Refusal((found.isEmpty() ? "No record found for " : "Several records match ") + word, 2102);
		}
		return found.get(0);
	}

	/** Records named by a reference, a number, an exact search word, or else a search word prefix. */
	private List<Rec> lookup(Table t, String word) {
		List<Rec> found = new ArrayList<Rec>();
		if (word.startsWith("(")) {
			Rec r = store().find(word);
			if (r != null && (t == null || r.table == t)) {
				found.add(r);
			}
			return found;
		}
		if (t == null) {
			return found;
		}
		boolean number = word.matches("\\d+");
		for (Rec r : store().records(t)) {
			if (number ? String.valueOf(r.num).equals(word) : r.get("such").equalsIgnoreCase(word)) {
				found.add(r);
			}
		}
		if (found.isEmpty() && !number) {
			for (Rec r : store().records(t)) {
				if (r.get("such").toUpperCase().startsWith(word.toUpperCase())) {
					found.add(r);
				}
			}
		}
		return found;
	}

	private static String key(Field f) {
		return f.name.toLowerCase();
	}

	private static Field field(Editor ed, String name) throws Refusal {
		Field f = ed.table.field(name);
		if (f == null) {
			throw new Refusal("Unknown field " + name, 2103);
		}
		return f;
	}

	/** The row that a row spec names for a field: 0 for the head, rows from 1; may name one past the end. */
	private static int row(Editor ed, String spec, Field f, boolean append) throws Refusal {
		int row = row(ed, spec, append);
		if (f != null && f.tableRow != (row > 0)) {
			throw new Refusal("Field " + f.name + (f.tableRow ? " is a table field" : " is a head field"), 2109);
		}
		return row;
	}

	/** "" and "0" the head, "#" the last row, "." the current row, a row number or an edit-row id. */
	private static int row(Editor ed, String spec, boolean append) throws Refusal {
		int size = ed.rows.size();
		if (spec.isEmpty() || "0".equals(spec)) {
			return 0;
		} else if ("#".equals(spec)) {
			return size;
		} else if (".".equals(spec)) {
			return ed.row;
		} else if (spec.matches("\\d+")) {
			int n = Integer.parseInt(spec);
			if (n <= size || append && n == size + 1) {
				return n;
			}
		} else {
			for (int i = 0; i < size; i++) {
				if (ed.rows.get(i).id.equals(spec)) {
					return i + 1;
				}
			}
		}
		throw new Refusal("Row " + spec + " does not exist", 2109);
	}

	/** The table rows of a row set such as "1-3;5", "2-", "*" or edit-row ids, in order. */
	private static List<Integer> rows(Editor ed, String spec) throws Refusal {
		TreeSet<Integer> set = new TreeSet<Integer>();
		for (String part : spec.split(";")) {
			int dash = part.indexOf('-', 1);
			if (part.contains("*")) {
				for (int i = 1; i <= ed.rows.size(); i++) {
					set.add(i);
				}
			} else if (dash > 0) {
				int to = dash == part.length() - 1 ? ed.rows.size() : row(ed, part.substring(dash + 1), false);
				for (int i = row(ed, part.substring(0, dash), false); i <= to; i++) {
					set.add(i);
				}
			} else if (!part.isEmpty()) {
				set.add(row(ed, part, false));
			}
		}
		if (set.contains(0)) {
			throw new Refusal("Row set " + spec + " names the head", 2109);
		}
		return new ArrayList<Integer>(set);
	}

	// ---- changing values

	/** The refusal of a change to a record that is open to be viewed or deleted only. */
	private static Refusal readOnly(Editor ed) {
		return new Refusal("The record is open for " + ed.action.toLowerCase() + " only", 2106);
	}

	private void writable(Editor ed, Field f, int row) throws Refusal {
		if (!ed.writable()) {
			throw readOnly(ed).at(row, f.name);
		}
		if (f.protectedField) {
			throw new Refusal("Field " + f.name + " is write protected", 2106).at(row, f.name);
		}
	}

	/** SFV|t|row|field|value|isInitial|noErrIfProtected|ctxRow|ctxField| */
	private void setValue(Editor ed, Request r) throws Refusal {
		Field f = field(ed, r.f(2));
		int row = row(ed, r.f(1), f, true);
		if (f.protectedField && ed.writable() && "1".equals(r.f(5))) {
			return;
		}
		writable(ed, f, row);
		if (f.type.startsWith("BU")) {
			press(ed, f);
			return;
		}
		String value = refTable(f).isEmpty() ? check(ed, f, row, r.f(3)) : reference(ed, f, row, r.f(3));
		put(ed, row, f, value);
		Map<String, String> old = row == 0 ? ed.headOld : ed.rows.get(row - 1).old;
		if ("1".equals(r.f(4)) && old != null) { // a new row has no stored values to set
			old.put(key(f), value);
		}
	}

	/** Sets a value; a row one past the end is appended first. Records the change. */
	private void put(Editor ed, int row, Field f, String value) {
		if (row > ed.rows.size()) {
			ed.rows.add(newRow(ed));
			ed.rowsChanged = true;
			change(ed, "INSERT", "ROW", row, "");
		}
		String before = ed.values(row).put(key(f), value);
		ed.row = row;
		ed.field = f.name;
		if (!value.equals(before)) {
			change(ed, "VALUE", "FIELD", row, f.name);
		}
	}

	/** A new table row with every table field empty. */
	private Row newRow(Editor ed) {
		Row row = new Row("R" + (++rowIdCount), 0);
		for (Field f : ed.table.fields) {
			if (f.tableRow) {
				row.values.put(key(f), "");
			}
		}
		return row;
	}

	/** Checks a value against its field's ERP type and gives it in the stored form. */
	private String check(Editor ed, Field f, int row, String value) throws Refusal {
		if ("1".equals(ed.options.get("TRIMVALUES"))) {
			value = value.trim();
		}
		String kind = f.type.replaceAll("[^A-Z].*", "");
		String size = f.type.substring(kind.length());
		if (value.isEmpty()) {
			return value;
		} else if ("I".equals(kind)) {
			if (!value.matches("[+-]?\\d+")) {
				throw bad(1001, value, f, row);
			} else if (value.replaceAll("\\D", "").length() > length(f)) {
				throw bad(1002, value, f, row);
			}
			return String.valueOf(Long.parseLong(value.replace("+", "")));
		} else if ("R".equals(kind)) {
			if (!value.replace(',', '.').matches("[+-]?\\d+(\\.\\d+)?")) {
				throw bad(1001, value, f, row);
			}
			BigDecimal d = new BigDecimal(value.replace(',', '.'));
			int scale = size.contains(".") ? Integer.parseInt(size.substring(size.indexOf('.') + 1)) : 0;
			if (d.scale() > scale && !"1".equals(ed.options.get("AUTOROUND"))) {
				throw bad(1002, value, f, row);
			}
			return d.setScale(scale, RoundingMode.HALF_UP).toPlainString();
		} else if ("GD".equals(kind)) {
			SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
			format.setLenient(false);
			try {
				return format.format(format.parse(value));
			} catch (ParseException e) {
				throw bad(1003, value, f, row);
			}
		} else if ("A".equals(kind)) {
			for (String[] e : store().get("enum")) {
				for (String[] item : e[1].equals(size) ? store().get("enumitem") : new ArrayList<String[]>()) {
					if (item[1].equals(e[2]) && Arrays.asList(item[2], item[3].toUpperCase(), item[4].toUpperCase(),
							item[5].toUpperCase()).contains(value.toUpperCase())) {
						return item[5];
					}
				}
			}
			throw bad(1004, value, f, row);
		} else if ("GL".equals(kind) && value.length() > length(f)) {
			if (!"1".equals(ed.options.get("TRUNCTEXT"))) {
				throw bad(1006, value, f, row);
			}
			return value.substring(0, length(f));
		}
		return value;
	}

	/** A refused value, its text the EDP message of that number from the data file. */
	private Refusal bad(int msgNo, String value, Field f, int row) {
		String text = "Value not allowed";
		for (String[] m : store().get("message")) {
			if ("EDP".equals(m[1]) && m[2].equals(String.valueOf(msgNo)) && "en".equals(m[3])) {
				text = m[4];
			}
		}
		return new Refusal(text + ": " + value + " (" + f.name + ")", msgNo).at(row, f.name);
	}

	/** The length in a field's ERP type: the digits after its letters (GL20: 20), else 0. */
	private static int length(Field f) {
		String digits = f.type.replaceAll("^[A-Z]*(\\d*).*", "$1");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	/** "db:grp" of a reference field's type P<db>:<grp>, else "". */
	private static String refTable(Field f) {
		return f.type.matches("P\\d+:\\d+") ? f.type.substring(1) : "";
	}

	/** The reference that a value of a reference field names; a LIST dialog where several match. */
	private String reference(Editor ed, Field f, int row, String value) throws Refusal {
		if (value.isEmpty()) {
			return value;
		}
		Table t = table(refTable(f));
		List<Rec> found = lookup(t, value);
		if (found.size() == 1) {
			return found.get(0).ref();
		} else if (found.isEmpty()) {
			throw bad(1005, value, f, row);
		}
		Dialog d = ed.dialog = new Dialog("D" + (++dialogCount), "LIST");
		d.choices = found;
		d.row = row;
		d.field = f;
		Refusal e = new Refusal("Several records of " + t.grpName + " match " + value, 2107).at(row, f.name);
		List<String> columns = new ArrayList<String>(Arrays.asList("nummer", "such", "name"));
		columns.retainAll(fieldNames(t));
		List<Object> line = new ArrayList<Object>(Arrays.asList("LISTCOLUMNS", ""));
		for (int i = 0; i < columns.size(); i++) {
			line.add(i == 0 ? "+" : "-");
		}
		e.dialog.add(new Object[] { "LIST", "", d.id, "Choose " + t.grpName,
				"Several records match " + value, found.get(0).ref() });
		e.dialog.add(line.toArray());
		line = new ArrayList<Object>(Arrays.asList("LISTHEADER", ""));
		line.addAll(columns);
		e.dialog.add(line.toArray());
		for (Rec rec : found) {
			line = new ArrayList<Object>(Arrays.asList("LISTITEM", rec.ref()));
			for (String col : columns) {
				line.add(stored(rec, t.field(col)));
			}
			e.dialog.add(line.toArray());
		}
		throw e;
	}

	private static List<String> fieldNames(Table t) {
		List<String> names = new ArrayList<String>();
		for (Field f : t.fields) {
			names.add(key(f));
		}
		return names;
	}

	/** Presses a button: carries out its data file entry button|db:grp|field|target=value;... */
	private void press(Editor ed, Field button) throws Refusal {
		for (String[] b : store().get("button")) {
			if (b[1].equals(ed.table.key()) && b[2].equalsIgnoreCase(button.name)) {
				for (String set : b[3].split(";")) {
					Field target = field(ed, set.substring(0, set.indexOf('=')));
					String value = set.substring(set.indexOf('=') + 1);
					put(ed, 0, target, value.startsWith("@") ? ed.head.get(value.substring(1).toLowerCase()) : value);
				}
			}
		}
		ed.field = button.name;
	}

	/** SFT|t|row|field|chunk|: the first block replaces the text, blocks that follow it append. */
	private void setText(Editor ed, Request r) throws Refusal {
		Field f = field(ed, r.f(2));
		int row = row(ed, r.f(1), f, true);
		writable(ed, f, row);
		String target = row + "|" + key(f);
		String value = target.equals(ed.sftTarget) ? ed.values(row).get(key(f)) + r.f(3) : r.f(3);
		put(ed, row, f, value);
		ed.sftTarget = target;
	}

	private void insertRow(Editor ed, String spec) throws Refusal {
		if (!ed.table.hasTable()) {
			throw new Refusal(ed.table.grpName + " has no table rows", 2109);
		}
		if (!ed.writable()) {
			throw readOnly(ed);
		}
		int at = Math.max(1, row(ed, spec, true));
		ed.rows.add(at - 1, newRow(ed));
		ed.row = at;
		ed.rowsChanged = true;
		change(ed, "INSERT", "ROW", at, "");
	}

	private void deleteRows(Editor ed, String spec) throws Refusal {
		List<Integer> list = rows(ed, spec);
		if (!ed.writable()) {
			throw readOnly(ed);
		}
		for (int i = list.size() - 1; i >= 0; i--) {
			int row = list.get(i);
			change(ed, "DELETE", "ROW", row, "");
			ed.rows.remove(row - 1);
		}
		ed.row = Math.min(ed.row, ed.rows.size());
		ed.rowsChanged = true;
	}

	/** Moves the rows of a row set so that the first of them becomes row "to". */
	private void moveRows(Editor ed, String from, String to) throws Refusal {
		List<Integer> list = rows(ed, from);
		int target = row(ed, to, true);
		if (!ed.writable()) {
			throw readOnly(ed);
		}
		List<Row> moved = new ArrayList<Row>();
		for (int i = list.size() - 1; i >= 0; i--) {
			moved.add(0, ed.rows.remove(list.get(i) - 1));
		}
		int at = Math.max(0, Math.min(target - 1, ed.rows.size()));
		ed.rows.addAll(at, moved);
		for (int i = 0; i < moved.size(); i++) {
			change(ed, "MOVE", "ROW", at + i + 1, "");
		}
		ed.row = at + 1;
		ed.rowsChanged = true;
	}

	private void save(Editor ed, boolean end) throws Refusal {
		if ("DELETE".equals(ed.action)) {
			store().remove(ed.rec);
			finish(ed);
			return;
		} else if ("VIEW".equals(ed.action)) {
			if (end) {
				finish(ed);
			}
			return;
		}
		for (Field f : ed.table.fields) {
			for (int row = f.tableRow ? 1 : 0; row <= (f.tableRow ? ed.rows.size() : 0); row++) {
				if (f.mandatory && ed.values(row).get(key(f)).isEmpty()) {
					throw new Refusal("Field " + f.name + " must not be empty", 2108).at(row, f.name);
				}
			}
		}
		synchronized (store()) {
			if (ed.rec == null) {
				ed.rec = store().add(ed.table, 0);
				if (ed.head.containsKey("nummer")) {
					ed.head.put("nummer", String.valueOf(ed.rec.num));
				}
			}
			ed.rec.values.clear();
			copy(ed.head, ed.rec.values);
			ed.rec.values.remove("nummer"); // the record's number, as in the data file
			ed.rec.rows.clear();
			for (Row row : ed.rows) {
				Map<String, String> stored = new LinkedHashMap<String, String>();
				copy(row.values, stored);
				ed.rec.rows.add(stored);
			}
		}
		if (end) {
			finish(ed);
		} else {
			if (!"UPDATE".equals(ed.action)) {
				ed.action = "UPDATE";
				lock(ed, ed.rec);
			}
			reload(ed);
		}
	}

	private static void copy(Map<String, String> from, Map<String, String> to) {
		for (Map.Entry<String, String> e : from.entrySet()) {
			if (!e.getValue().isEmpty()) {
				to.put(e.getKey(), e.getValue());
			}
		}
	}

	// ---- reading

	/** GFV|t|row|fields|: one D line of 22 columns per field, table rows grouped by row. */
	private void fieldValues(Editor ed, Request r, Connection c) throws Refusal, IOException {
		String spec = r.f(1);
		List<Integer> list = spec.contains("*") || spec.contains(";") || spec.indexOf('-', 1) > 0 ? rows(ed, spec)
				: Arrays.asList(row(ed, spec, false));
		List<Object[]> lines = new ArrayList<Object[]>();
		for (int row : list) {
			for (String name : r.f(2).isEmpty() || "*".equals(r.f(2)) ? names(ed, row > 0) : Arrays.asList(r.f(2).split(","))) {
				if ("zn".equalsIgnoreCase(name.trim())) {
					lines.add(new Object[] { row, "zn", row, row, 0, 0, "I4", "None", 4, 1, 1, "A", "A", 0, 0, "zn", "I4",
							rowId(ed, row), 0, "", "", 0 });
					continue;
				}
				Field f = field(ed, name.trim());
				row(ed, String.valueOf(row), f, false);
				String value = ed.values(row).get(key(f));
				String old = ed.old(row, f);
				int modifiable = ed.writable() && !f.protectedField ? 1 : 0;
				lines.add(new Object[] { row, f.name, value, old, modifiable, value.equals(old) ? 0 : 1, f.type, edpType(f),
						length(f), 0, 1 - modifiable, "A",
						"A", 0, 0, f.name, f.type, rowId(ed, row), f.mandatory ? 1 : 0, "", "", 0 });
			}
		}
		sendChanges(ed, c);
		c.rows(ed.tid, lines);
	}

	private static List<String> names(Editor ed, boolean tableRow) {
		List<String> names = new ArrayList<String>();
		for (Field f : ed.table.fields) {
			if (f.tableRow == tableRow) {
				names.add(f.name);
			}
		}
		return names;
	}

	private static String rowId(Editor ed, int row) {
		return row == 0 ? "" : ed.rows.get(row - 1).id;
	}

	private static String edpType(Field f) {
		return !refTable(f).isEmpty() ? "REF" : f.type.matches("A\\d+") ? "EDPList" : "None";
	}

	/** GFT|t|row|field|START or NEXT|len|0|: the next block of the text, an empty one at its end. */
	private void text(Editor ed, Request r, Connection c) throws Refusal, IOException {
		Field f = field(ed, r.f(2));
		String text = ed.values(row(ed, r.f(1), f, false)).get(key(f));
		if ("START".equals(r.f(3))) {
			ed.gftPos = 0;
		}
		int len = r.f(4).matches("\\d+") && !"0".equals(r.f(4)) ? Integer.parseInt(r.f(4)) : text.length();
		int from = Math.min(ed.gftPos, text.length());
		String chunk = text.substring(from, Math.min(text.length(), from + len));
		ed.gftPos = from + chunk.length();
		c.rows(ed.tid, Collections.singletonList(new Object[] { chunk }));
	}

	/** The state of the editor on this tid, as GTS tells it; null if there is none. */
	String state(String tid) {
		Editor ed = editors.get(tid);
		return ed == null ? null : ed.active ? "ACTIVE" : "INACTIVE";
	}

	private void status(Editor ed, Request r, Connection c) throws Refusal, IOException {
		Map<String, String> s = new LinkedHashMap<String, String>();
		boolean open = ed.table != null;
		Row current = ed.row > 0 && ed.row <= ed.rows.size() ? ed.rows.get(ed.row - 1) : null;
		s.put("TATYPE", "EDIT");
		s.put("STATE", state(ed.tid));
		s.put("HASTABLE", open && ed.table.hasTable() ? "1" : "0");
		s.put("NUMROWS", String.valueOf(ed.rows.size()));
		s.put("MAXORIGROW", String.valueOf(ed.origRows));
		s.put("MAXWILDROW", String.valueOf(ed.rows.size() + 1));
		s.put("ROW", String.valueOf(ed.row));
		s.put("ORIGROW", String.valueOf(current == null ? 0 : current.orig));
		s.put("FIELD", ed.field);
		s.put("MODIFIED", ed.active && ed.modified() ? "1" : "0");
		s.put("REF", ed.rec == null ? "" : ed.rec.ref());
		s.put("NUM", ed.rec == null ? "" : String.valueOf(ed.rec.num));
		s.put("ACTION", ed.action);
		s.put("TYPEDCMD", ed.typedCmd);
		s.put("EXCLUSIVE", "UPDATE".equals(ed.action) || "DELETE".equals(ed.action) ? "1" : "0");
		s.put("EDITDBNR", String.valueOf(open ? ed.table.db : 0));
		s.put("EDITGRPNR", String.valueOf(open ? ed.table.grp : 0));
		s.put("PRIO", "A");
		s.put("SCRNR", String.valueOf(open ? ed.table.grp : 0));
		List<Object[]> lines = new ArrayList<Object[]>();
		for (Map.Entry<String, String> e : s.entrySet()) {
			if (r.f(1).isEmpty() || e.getKey().equalsIgnoreCase(r.f(1))) {
				lines.add(new Object[] { e.getKey(), e.getValue() });
			}
		}
		if (lines.isEmpty()) {
			throw new Refusal("Unknown status " + r.f(1), 2111);
		}
		c.data(ed.tid, lines);
	}

	// ---- options

	private static boolean allowed(String values, String value) {
		return values.isEmpty() || Arrays.asList(values.split(",")).contains(value);
	}

	private void showOptions(Editor ed, Request r, Connection c) throws Refusal, IOException {
		List<String> names = r.f(1).isEmpty() ? new ArrayList<String>(ed.options.keySet()) : Arrays.asList(r.f(1).split(","));
		List<Object[]> lines = new ArrayList<Object[]>();
		for (String name : names) {
			if (!ed.options.containsKey(name.toUpperCase())) {
				throw new Refusal("Unknown editor option " + name, 2112);
			}
			lines.add(new Object[] { name.toUpperCase(), ed.options.get(name.toUpperCase()) });
		}
		c.rows(ed.tid, lines);
	}

	private void setOption(Editor ed, Request r) throws Refusal {
		String name = r.f(1).toUpperCase();
		for (String[] o : OPTIONS) {
			if (o[0].equals(name)) {
				if (!allowed(o[2], r.f(2))) {
					throw new Refusal("Value " + r.f(2) + " is not allowed for " + name, 2112);
				}
				ed.options.put(name, r.f(2));
				return;
			}
		}
		throw new Refusal("Unknown editor option " + r.f(1), 2112);
	}

	// ---- observation and dialogs

	/** SEO|t|ChangeType|headerFields||tableFields|: empty lists end that observation. */
	private void observe(Editor ed, Request r) throws Refusal {
		if (!CHANGE_TYPES.contains(r.f(1))) {
			throw new Refusal("Unknown change type " + r.f(1), 2113);
		}
		if (r.f(2).isEmpty() && r.f(4).isEmpty()) {
			ed.observed.remove(r.f(1));
		} else {
			ed.observed.put(r.f(1), new String[] { r.f(2), r.f(4) });
		}
		ed.observing = true;
	}

	/** Records a change: a CN line in this answer if observed, else pending for GEC once observing. */
	private static void change(Editor ed, String type, String range, int row, String field) {
		Object[] cn = { type, range, row, field, rowId(ed, row) };
		for (String t : new String[] { type, "ALL" }) {
			String[] o = ed.observed.get(t);
			if (o != null && ("ROW".equals(range) ? !o[1].isEmpty() : lists(row == 0 ? o[0] : o[1], field))) {
				ed.outbox.add(cn);
				return;
			}
		}
		if (ed.observing) {
			ed.pending.add(cn);
		}
	}

	private static boolean lists(String list, String name) {
		for (String s : list.split(",")) {
			if ("*".equals(s.trim()) || s.trim().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/** GEC|t|ChangeType|rowset|: the pending changes of that type (and rows), as CN lines. */
	private void changes(Editor ed, Request r, Connection c) throws Refusal, IOException {
		if (!CHANGE_TYPES.contains(r.f(1))) {
			throw new Refusal("Unknown change type " + r.f(1), 2113);
		}
		List<Integer> rows = r.f(2).isEmpty() ? null : rows(ed, r.f(2));
		for (Iterator<Object[]> it = ed.pending.iterator(); it.hasNext();) {
			Object[] cn = it.next();
			if (("ALL".equals(r.f(1)) || cn[0].equals(r.f(1))) && (rows == null || rows.contains(cn[2]))) {
				ed.outbox.add(cn);
				it.remove();
			}
		}
		sendChanges(ed, c);
		c.send("EOD", ed.tid, 1, "", 1);
	}

	/** SDA|t|dialogId|answer|: yes or no to a CONFIRMATION, a record's reference to a LIST. */
	private void answerDialog(Editor ed, Request r) throws Refusal {
		Dialog d = ed.dialog;
		if (d == null || !d.id.equals(r.f(1))) {
			throw new Refusal("No open dialog " + r.f(1), 2114);
		}
		String answer = r.f(2);
		if ("CONFIRMATION".equals(d.type)) {
			if (!"yes".equalsIgnoreCase(answer) && !"no".equalsIgnoreCase(answer)) {
				throw new Refusal("Answer yes or no, not " + answer, 2114);
			}
			ed.dialog = null;
			if ("yes".equalsIgnoreCase(answer)) {
				open(ed, "DELETE", d.rec.table, d.rec, d.typedCmd, true);
			}
			return;
		}
		for (Rec rec : d.choices) {
			if (rec.ref().equals(answer)) {
				ed.dialog = null;
				put(ed, d.row, d.field, rec.ref());
				return;
			}
		}
		throw new Refusal(answer + " is not one of the records offered", 2114).at(d.row, d.field.name);
	}
}
