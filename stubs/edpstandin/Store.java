/*
 * Part of the stand-in EDP server (see StandinServer): the in-memory data, loaded from the data
 * file stubs/standin.data. Every server instance loads its own copy, so what one server changes
 * no other sees.
 */
package edpstandin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data file holds one entry a line, <code>kind|field|field|...</code>; lines starting with #
 * are comments. The kinds are described in the data file itself. Entries of kinds that this class
 * does not model are kept as they are, see {@link #get(String)}.
 */
final class Store {

	/** A table: database and group, with its head fields and its table-row fields. */
	static final class Table {
		final int db;
		final int grp;
		final String dbName;
		final String grpName;
		final List<Field> fields = new ArrayList<Field>();

		Table(int db, int grp, String dbName, String grpName) {
			this.db = db;
			this.grp = grp;
			this.dbName = dbName;
			this.grpName = grpName;
		}

		String key() {
			return db + ":" + grp;
		}

		Field field(String name) {
			for (Field f : fields) {
				if (f.name.equalsIgnoreCase(name)) {
					return f;
				}
			}
			return null;
		}

		boolean hasTable() {
			for (Field f : fields) {
				if (f.tableRow) {
					return true;
				}
			}
			return false;
		}
	}

	/** A field: its name, ERP type, and flags (M mandatory, P protected, T a table-row field). */
	static final class Field {
		final String name;
		final String type;
		final boolean mandatory;
		final boolean protectedField;
		final boolean tableRow;

		Field(String name, String type, String flags) {
			this.name = name;
			this.type = type;
			this.mandatory = flags.contains("M");
			this.protectedField = flags.contains("P");
			this.tableRow = flags.contains("T");
		}
	}

	/** A record: its number within its table, head values and table rows, each a field map. */
	static final class Rec {
		final Table table;
		final int num;
		final Map<String, String> values = new LinkedHashMap<String, String>();
		final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

		Rec(Table table, int num) {
			this.table = table;
			this.num = num;
		}

		/** The reference (number,db,grp). */
		String ref() {
			return "(" + num + "," + table.db + "," + table.grp + ")";
		}

		String get(String field) {
			if ("id".equalsIgnoreCase(field)) {
				return ref();
			}
			String v = values.get(field.toLowerCase());
			return v == null ? "" : v;
		}
	}

	final List<Table> tables = new ArrayList<Table>();
	final List<Rec> records = new ArrayList<Rec>();
	/** Records held by an editor for update or delete, to that editor; guarded by this store. */
	final Map<Rec, Object> editLocks = new LinkedHashMap<Rec, Object>();
	private final Map<String, List<String[]>> entries = new LinkedHashMap<String, List<String[]>>();
	private int lastNum;

	static Store load(String file) throws IOException {
		Store store = new Store();
		Rec last = null;
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] e = line.split("\\|", -1);
			if ("table".equals(e[0])) {
				String[] dbGrp = e[1].split(":");
				store.tables.add(new Table(Integer.parseInt(dbGrp[0]), Integer.parseInt(dbGrp[1]), e[2], e[3]));
			} else if ("field".equals(e[0])) {
				store.table(e[1]).fields.add(new Field(e[2], e[3], e.length > 4 ? e[4] : ""));
			} else if ("record".equals(e[0])) {
				last = store.add(store.table(e[1]), Integer.parseInt(e[2]));
				fill(last.values, e, 3);
			} else if ("row".equals(e[0])) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				fill(row, e, 1);
				last.rows.add(row);
			} else {
				List<String[]> list = store.entries.get(e[0]);
				if (list == null) {
					store.entries.put(e[0], list = new ArrayList<String[]>());
				}
				list.add(e);
			}
		}
		return store;
	}

	/** Reads name=value fields, from index start on, into the map. */
	private static void fill(Map<String, String> values, String[] e, int start) {
		for (int i = start; i < e.length; i++) {
			int eq = e[i].indexOf('=');
			values.put(e[i].substring(0, eq).toLowerCase(), e[i].substring(eq + 1));
		}
	}

	/** The entries of a kind that is not modelled, each split at its bars, kind first. */
	List<String[]> get(String kind) {
		List<String[]> list = entries.get(kind);
		return list == null ? new ArrayList<String[]>() : list;
	}

	/** The table for "db:grp", "db" (its first group) or a database or group name; else null. */
	synchronized Table table(String name) {
		for (Table t : tables) {
			if (t.key().equals(name) || String.valueOf(t.db).equals(name) || t.dbName.equalsIgnoreCase(name)
					|| t.grpName.equalsIgnoreCase(name)) {
				return t;
			}
		}
		return null;
	}

	/** The record for a reference "(num,db,grp)", or null. */
	synchronized Rec find(String ref) {
		String key = ref.replace(" ", "");
		for (Rec r : records) {
			if (r.ref().equals(key)) {
				return r;
			}
		}
		return null;
	}

	/** The records of a table, in their stored order. */
	synchronized List<Rec> records(Table t) {
		List<Rec> list = new ArrayList<Rec>();
		for (Rec r : records) {
			if (r.table == t) {
				list.add(r);
			}
		}
		return list;
	}

	/** Adds a record; number 0 takes the next free one. */
	synchronized Rec add(Table t, int num) {
		Rec r = new Rec(t, num == 0 ? lastNum + 1 : num);
		lastNum = Math.max(lastNum, r.num);
		records.add(r);
		return r;
	}

	synchronized void remove(Rec r) {
		records.remove(r);
	}
}
