/*
 * Checks that a session sends server messages to the right listener, by kind: a refused setting
 * goes to the error listener and shell output to the text listener. Status messages and progress
 * messages arrive only after progress mode is turned on. Blocking-action listeners answer the
 * server from inside their callback, by renewing, finishing or aborting the action, and that
 * answer decides the outcome of executeShell.
 */
package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.progress.EDPProgressMode;
import de.dalrivex.ceks.jedp.session.BlockingActionMessage;
import de.dalrivex.ceks.jedp.session.BlockingActionMessageListener;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Server messages, progress and blocking actions of the session: the stand-in
 * sends an E line with a refused setting, S TEXT lines with a shell command's output, P lines and
 * an S status line with a shell command when progress is on, and a WBA for the shell command that
 * the data file names as blocking (wait-for-client).
 */
class MessagesProgressTest extends StandinTestBase {

    @Test
    void messageListenersReceiveErrorStatusAndTextMessages() throws Exception {
        EDPSession s = beginSession();
        try {
            // One collector per kind, so each count below shows which listener a message went to.
            EDPMessageCollector errors = new EDPMessageCollector();
            EDPMessageCollector statuses = new EDPMessageCollector();
            EDPMessageCollector texts = new EDPMessageCollector();
            s.setErrorMessageListener(errors);
            s.setStatusMessageListener(statuses);
            s.setTextMessageListener(texts);

            // The refused setting both throws and reaches the error listener, which gets number
            // 1017 and field name DATEMODE.
            assertThrows(CantChangeSettingError.class, () -> s.setSessionOption(EDPSessionOption.DATEMODE, "LUNAR"));
            assertEquals(1, errors.getMessageCount());
            EDPMessage error = errors.getMessage(1);
            assertEquals(EDPMessage.ERROR_MESSAGE, error.getMessageType());
            assertEquals("Value 'LUNAR' is not allowed for DATEMODE", error.getMessageText());
            assertEquals(1017, error.getMessageNumber());
            assertEquals("DATEMODE", error.getMessageFieldName());

            // echo's output arrives as text message 1; no status message arrives until progress
            // mode is on.
            assertEquals(0, s.executeShell("echo hello"));
            assertEquals("hello", texts.getMessageText(1));
            assertEquals(0, statuses.getMessageCount(), "status lines come with progress only");
            s.setProgressMode(EDPProgressMode.STANDARD);
            s.executeShell("exit 4");
            assertEquals(EDPMessage.STATUS_MESSAGE, statuses.getMessage(1).getMessageType());
            assertEquals("Exit status 4", statuses.getMessageText(1));

            // With text messages off, "echo hidden" adds nothing, so the count stays at 1.
            s.enableTextMessages(false);
            s.executeShell("echo hidden");
            assertEquals(1, texts.getMessageCount());
        } finally {
            s.endSession();
        }
    }

    @Test
    void progressListenersReceiveStartUpdateStop() throws Exception {
        EDPSession s = beginSession();
        try {
            List<String> seen = new ArrayList<>();
            // Expected sequence: START with the command, one UPDATE per output line, then STOP
            // with the exit status.
            s.registerProgressMessageListener(m -> seen.add(m.getType() + ":" + m.getText()));
            s.executeShell("true");
            assertTrue(seen.isEmpty(), "progress is off by default");
            s.setProgressMode(EDPProgressMode.STANDARD);
            s.executeShell("echo one; echo two");
            assertEquals(Arrays.asList("START:echo one; echo two", "UPDATE:one", "UPDATE:two", "STOP:exit status 0"), seen);
        } finally {
            s.endSession();
        }
    }

    @Test
    void blockingActionListenersAnswerTheServer() throws Exception {
        EDPSession s = beginSession();
        try {
            List<String> seen = new ArrayList<>();
            s.registerBlockingActionMessageListener(new BlockingActionMessageListener() {
                @Override
                public void notifyOnBlockingAction(BlockingActionMessage m) {
                    seen.add(m.getAction() + ":" + m.getActionText() + ":" + m.getTimeout());
                    // The first call has timeout 30 and renews for 5; the second, with timeout 5,
                    // finishes, which then triggers notifyOnBlockingActionFinished.
                    if (m.getTimeout() == 30) {
                        s.blockingActionRenew(5);
                    } else {
                        s.blockingActionFinished();
                    }
                }

                @Override
                public void notifyOnBlockingActionFinished(BlockingActionMessage m) {
                    seen.add(m.getAction());
                }
            });
            assertEquals(0, s.executeShell("wait-for-client"));
            assertEquals(Arrays.asList("CLIENTACTION:Finish the action on the client:30",
                    "CLIENTACTION:Finish the action on the client:5", "FINISHED"), seen);

            s.unregisterAllBlockingActionMessageListeners();
            // Aborting makes executeShell throw, yet the session still answers afterwards, as
            // getEDPVersion shows.
            s.registerBlockingActionMessageListener(m -> s.blockingActionAborted());
            assertThrows(CantExecuteShellException.class, () -> s.executeShell("wait-for-client"));
            assertEquals("3.47", s.getEDPVersion());
        } finally {
            s.endSession();
        }
    }
}
