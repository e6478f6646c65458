package de.dalrivex.ceks.jedp.internal.protocol;

import de.dalrivex.ceks.jedp.protocol.EDPResponseCommand;

import java.util.HashMap;
import java.util.Map;

/**
 * The purpose of this class is to provide the basic response commands of the
 * EDP protocol.
 *
 */
public class InternalEDPResponseCommands {

	/**
	 * This map is used by {@link #valueOf(String)} to lookup the command with
	 * the given name.
	 */
	private static final Map<String, EDPResponseCommand> commands = new HashMap<String, EDPResponseCommand>();

	/**
	 * Commands marked true end a response line, and the rest do not. Each constant registers
	 * itself in the commands map as it is built, so it becomes visible to valueOf.
	 */
	public static final EDPResponseCommand ACK = new DefaultEDPResponseCommand(
			"ACK", true);

	public static final EDPResponseCommand NAK = new DefaultEDPResponseCommand(
			"NAK", true);

	public static final EDPResponseCommand DM = new DefaultEDPResponseCommand(
			"DM", false);

	public static final EDPResponseCommand BOD = new DefaultEDPResponseCommand(
			"BOD", false);

	public static final EDPResponseCommand EOD = new DefaultEDPResponseCommand(
			"EOD", true);

	public static final EDPResponseCommand D = new DefaultEDPResponseCommand(
			"D", false);

	public static final EDPResponseCommand DC = new DefaultEDPResponseCommand(
			"DC", false);

	public static final EDPResponseCommand DMT = new DefaultEDPResponseCommand(
			"DMT", false);

	public static final EDPResponseCommand BDT = new DefaultEDPResponseCommand(
			"BDT", false);

	public static final EDPResponseCommand EDT = new DefaultEDPResponseCommand(
			"EDT", false);

	public static final EDPResponseCommand DT = new DefaultEDPResponseCommand(
			"DT", false);

	public static final EDPResponseCommand E = new DefaultEDPResponseCommand(
			"E", false);

	public static final EDPResponseCommand S = new DefaultEDPResponseCommand(
			"S", false);

	public static final EDPResponseCommand P = new DefaultEDPResponseCommand(
			"P", false);

	public static final EDPResponseCommand CN = new DefaultEDPResponseCommand(
			"CN", false);

	public static final EDPResponseCommand WBA = new DefaultEDPResponseCommand(
			"WBA", false);

	public static final EDPResponseCommand DLG = new DefaultEDPResponseCommand(
			"DLG", false);

	public static final EDPResponseCommand END = new DefaultEDPResponseCommand(
			"END", true);

	/**
	 * This field is only set by the private constructor, and nothing in this class creates an
	 * instance of the outer class.
	 */
	private final boolean terminator;

	/**
	 * This class represents a {@link EDPResponseCommand}. It cannot be
	 * constructed by the user.<br>
	 * <br>
	 * Each instance registers itself in {@link InternalEDPResponseCommands} when
	 * it is created by {@link #DefaultEDPResponseCommand(String, boolean)}
	 * (which is private and called in this class).
	 * 
	 * The instance can be requested by {@link #valueOf(String)}.
	 */
	private static class DefaultEDPResponseCommand implements
			EDPResponseCommand {

		private final String name;

		private final boolean terminator;

		private DefaultEDPResponseCommand(final String name,
				final boolean terminator) {
			this.name = name;
			this.terminator = terminator;

			// Registering under the same name twice would replace the first instance, so every
			// name must be unique.
			commands.put(name, this);
		}

		@Override
		public String name() {
			return name;
		}

		@Override
		public boolean isTerminator() {
			return terminator;
		}
	}

	/**
	 * Constructs a InternalEDPResponseCommands from the given parameters.
	 * 
	 * @param terminator
	 *        whether this command is a terminator
	 */
	private InternalEDPResponseCommands(final boolean terminator) {
		this.terminator = terminator;
	}

	/**
	 * Returns whether this command is a terminator of a request response line.
	 * 
	 * @return {@link #terminator}
	 */
	public boolean isTerminator() {
		return terminator;
	}

	/**
	 * Returns the instance of the response command with the name name. The
	 * response command must have been instantiated statically before.
	 * 
	 * @param name
	 *        the name
	 * @return the instance of the response command
	 */
	public static EDPResponseCommand valueOf(final String name) {
		// This returns null for an unknown or null name, because HashMap accepts a null key and
		// simply finds no entry for it.
		return commands.get(name);
	}
}
