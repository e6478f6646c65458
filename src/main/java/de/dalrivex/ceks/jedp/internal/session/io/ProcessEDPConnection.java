/*
 * Starts a local EDP server process and uses its stdin and stdout as the connection's streams. The
 * program name and flags come from system properties and the child environment; they are assembled
 * into one string and then split on spaces into the command list. disconnect closes the streams,
 * waits for the process to end and keeps its exit code, which getProperty exposes alongside the
 * process itself.
 */
package de.dalrivex.ceks.jedp.internal.session.io;

import de.dalrivex.bootstrap.lang.ProcessEnv;
import de.dalrivex.ceks.jedp.CantBeginSessionException;
import de.dalrivex.ceks.jedp.internal.session.ConnectionConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ProcessEDPConnection extends EDPConnection {

	/**
	 * Read once when the class loads. When set, the environment is handed to ProcessEnv to modify,
	 * and the PATESTFLAGGEN system property is not consulted.
	 */
	private static final String envProvider = System.getProperty("de.dalrivex.bootstrap.lang.ProcessEnvProvider");
	private static final Pattern EPI_CMD_SEP = Pattern.compile("[ ]+");
	private static final String PATESTFLAGGEN = "PATESTFLAGGEN";

	private Process process;
	private Integer processExitCode;

    public ProcessEDPConnection(ConnectionConfiguration connectionConfiguration) {
        super(connectionConfiguration);
    }

	@Override
    public Object getProperty(String name) {
		if ("process".equals(name)) {
			return process;
		}
		if ("processExitCode".equals(name)) {
			return processExitCode;
		}
        return super.getProperty(name);
    }

	@Override
	public void connect() throws IOException, CantBeginSessionException {
		this.process = startLocalServer();
        setIOStreams(process.getOutputStream(), process.getInputStream());
	}

	@Override
	public synchronized void disconnect() {
		super.disconnect();
        if (process != null) {
            try {
                process.getErrorStream().close();
            } catch (Exception e) {
                // ignored
            }
            try {
                // Blocks until the server process exits. On interrupt the flag is restored,
                // processExitCode stays unset and process is still cleared.
                processExitCode = process.waitFor();
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
            } finally {
                process = null;
            }
        }
	}

	private Process startLocalServer() throws CantBeginSessionException {
		try {
			final ProcessBuilder startEpiCmd = prepareForExecution();
			// stderr is merged into stdout, so the reader sees the server's error output as
			// ordinary lines.
			startEpiCmd.redirectErrorStream(true);
			return startEpiCmd.start();
		} catch (IOException ioe) {
			throw new CantBeginSessionException("Can't start EDP server", ioe);
		}
	}

	public static String prepareEnvAndBuildCommand(Map<String, String> env) {
		if(envProvider != null) {
			ProcessEnv.modifyEnv(env);
		}
		final StringBuilder cmdStr = new StringBuilder(50);
		String epiProg = System.getProperty("de.dalrivex.ceks.jedp.epiprog");
		if (epiProg == null) {
			// Example: with no epiprog property and UPDATERUNNING set to 1 the program is epid;
			// with any other value it is epi.
			boolean isUpdateRunning = "1".equals(env.get("UPDATERUNNING"));
			epiProg = (isUpdateRunning ? "epid" : "epi");
		}
        cmdStr.append(epiProg);

        String envFlags = env.get(PATESTFLAGGEN);
		if (envFlags != null) {
			cmdStr.append(' ').append(envFlags);
		}
		if(envProvider == null) {
			String propertyFlags = System.getProperty(PATESTFLAGGEN);
			if (propertyFlags != null) {
				cmdStr.append(' ').append(propertyFlags);
			}
		}
		return cmdStr.toString();
	}

	private static ProcessBuilder prepareForExecution() {
		final ProcessBuilder pb = new ProcessBuilder();
		final String cmdStr = prepareEnvAndBuildCommand(pb.environment());
		// Example: "epi  -x -y" splits on runs of spaces into epi, -x and -y. trim avoids a
		// leading empty element, and the loop drops any empty one that remains.
		final String[] cmdArray = EPI_CMD_SEP.split(cmdStr.trim());
		final List<String> cmd = new ArrayList<String>();
		for (int i = 0; i < cmdArray.length; i++) {
			if (cmdArray[i].length() > 0) {
				cmd.add(cmdArray[i]);
			}
		}
		return pb.command(cmd);
	}

}
