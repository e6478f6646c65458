/*
 * Runs a script file through readEDP with a Recorder as listener, then compares the lifecycle
 * calls, the records sent and the answers received against fixed lists. The script is written into
 * a JUnit temp directory, which include also uses to resolve file names. It covers a comment line,
 * an included file, a line continued with a backslash and a command the server refuses.
 */
package de.dalrivex.ceks.jedp;

import de.dalrivex.ceks.jedp.internal.protocol.EDPListener;
import de.dalrivex.ceks.jedp.internal.session.EDPSessionImpl;
import de.dalrivex.ceks.jedp.protocol.EDPRecord;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;
import de.dalrivex.ceks.jedp.protocol.EDPResponseCommand;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * EDP scripts (EDPSessionImpl.readEDP): each line is sent as it stands, and each answer of the
 * stand-in reaches the script's listener.
 */
class EdpScriptTest extends StandinTestBase {

    @TempDir
    Path dir;

    /** Notes the lines sent, the answers got, and the other calls in order. */
    final class Recorder implements EDPListener {
        final List<String> sent = new ArrayList<String>();
        final List<String> got = Collections.synchronizedList(new ArrayList<String>());
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public Reader include(String file) {
            calls.add("include " + file);
            try {
                // Included names are resolved in the temp dir; an IOException is rethrown
                // unchecked as IllegalStateException.
                return Files.newBufferedReader(dir.resolve(file), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void start(Object task) {
            // The task is cast to File, and only its name is noted.
            calls.add("start " + ((File) task).getName());
        }

        @Override
        public void sent(EDPRecord<EDPRequestCommand> r) {
            // A record without a command comes from a comment line and is noted as "#".
            sent.add(r.getCommand() == null ? "#" : r.getCommand().name() + " " + String.join("|", r.getFields()));
        }

        @Override
        public void received(EDPRecord<EDPResponseCommand> r) {
            got.add(r.getCommand().name() + " " + String.join("|", r.getFields()));
        }

        @Override
        public void exception(Throwable e) {
            calls.add("exception " + e);
        }

        @Override
        public void finished(Object task) {
            calls.add("finished " + ((File) task).getName());
        }

        @Override
        public void eof() {
            calls.add("eof");
        }
    }

    private File write(String name, String... lines) throws IOException {
        return Files.write(dir.resolve(name), Arrays.asList(lines), StandardCharsets.UTF_8).toFile();
    }

    @Test
    @Timeout(10)
    void scriptWithCommentContinuedLineAndInclude() throws Exception {
        write("part.edp", "SHO|1|CHARSET|");
        // Expected flow: the comment is sent as "#" but gets no answer, the INC line is replaced
        // by the line from part.edp, and the backslash joins two lines into one XSH with a newline
        // between them. That leaves 5 sends and 7 answers, three D/EOD pairs plus the NAK for CHM.
        File script = write("main.edp",
                "# a comment: sent, but the server answers nothing",
                "SHO|1|EDPVERSION|",
                "INC|1|part.edp|",
                "XSH|1|true\\",
                "exit 5|",
                "CHM|1|nosuch|");
        EDPSession session = beginSession();
        Recorder recorder = new Recorder();
        try {
            ((EDPSessionImpl) session).readEDP(recorder, StandardCharsets.UTF_8, script);
        } finally {
            session.endSession();
        }
        // The include is reported between start and finished, and neither exception nor eof is
        // noted, even though CHM gets a NAK.
        assertEquals(Arrays.asList("start main.edp", "include part.edp", "finished main.edp"), recorder.calls);
        assertEquals(Arrays.asList("#", "SHO EDPVERSION", "SHO CHARSET", "XSH true\nexit 5", "CHM nosuch"),
                recorder.sent);
        assertEquals(Arrays.asList("D EDPVERSION|3.47", "EOD 1||1", "D CHARSET|UTF-8", "EOD 1||1", "D 5", "EOD 1||1",
                "NAK Unknown mandant nosuch|1|CHM"), recorder.got);
    }
}
