/*
 * Defines the five request commands of the proxy protocol as anonymous EDPRequestCommand
 * instances. Each one gives its wire name and the kind of result to expect.
 */
package de.dalrivex.ceks.jedp.internal.proxy;

import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;

class EDPProxyRequestCommands {

	public static final EDPRequestCommand LOGIN = new EDPRequestCommand() {
		@Override
		public String name() {
			return "LOGIN";
		}

		@Override
		public ResultType getResultType() {
			return ResultType.ACK;
		}
	};

	public static final EDPRequestCommand RESUME = new EDPRequestCommand() {
		@Override
		public String name() {
			return "RESUME";
		}

		@Override
		public ResultType getResultType() {
			return ResultType.ACK;
		}
	};

	public static final EDPRequestCommand CLOSE = new EDPRequestCommand() {
		@Override
		public String name() {
			return "CLOSE";
		}

		@Override
		public ResultType getResultType() {
			return ResultType.ACK;
		}
	};

	public static final EDPRequestCommand NEW = new EDPRequestCommand() {
		@Override
		public String name() {
			return "NEW";
		}

		@Override
		public ResultType getResultType() {
			return ResultType.ACK;
		}
	};

	/**
	 * LIST is the only command answered with a data set, which EDPProxySessionImpl.list reads
	 * record by record. The other four expect an acknowledgement.
	 */
	public static final EDPRequestCommand LIST = new EDPRequestCommand() {
		@Override
		public String name() {
			return "LIST";
		}

		@Override
		public ResultType getResultType() {
			return ResultType.DATASET;
		}
	};
}
