/*
 * Exposes the async request API on a session by passing the session itself as the wrapped server
 * action, so every request uses the session's own Tid. It adds session-level commands: LCK, LGN,
 * TA and END are sent as plain requests. XSH and GAI are streamed as data sets bound to the
 * session rather than to a new action. flush() and autoFlush() are overridden only to return
 * EDPSessionAsync so calls can be chained.
 */
package de.dalrivex.ceks.jedp.internal.protocol;

import de.dalrivex.ceks.jedp.internal.session.EDPSessionImpl;
import de.dalrivex.ceks.jedp.protocol.EDPDataEventListener;
import de.dalrivex.ceks.jedp.protocol.EDPRequest;
import de.dalrivex.ceks.jedp.protocol.EDPSessionAsync;

public class EDPSessionAsyncImpl extends EDPServerActionAsyncImpl
        implements EDPSessionAsync {

    public EDPSessionAsyncImpl(EDPSessionImpl session) {
        // Works because EDPSessionImpl is an EDPServerActionImpl, so the session is also the
        // action whose listener holder gets cloned.
        super(session);
    }

    @Override
    public final EDPSessionAsync flush() {
        super.flush();
        return this;
    }

    @Override
    public final EDPSessionAsync autoFlush(boolean autoFlush) {
        super.autoFlush(autoFlush);
        return this;
    }

    @Override
    public EDPRequest LCK(Object... args) {
        return request(InternalEDPRequestCommands.LCK, args);
    }

    @Override
    public EDPRequest LGN(Object... args) {
        return request(InternalEDPRequestCommands.LGN, args);
    }

    @Override
    public EDPRequest TA(Object... args) {
        return request(InternalEDPRequestCommands.TA, args);
    }

    @Override
    public EDPRequest END(Object... args) {
        return request(InternalEDPRequestCommands.END, args);
    }

    @Override
    public EDPRequest XSH(final EDPDataEventListener listener,
            Object... args) {
        return requestBoundDataSet(InternalEDPRequestCommands.XSH,
                listener, args);
    }

    @Override
    public EDPRequest GAI(EDPDataEventListener listener, Object... args) {
        return requestBoundDataSet(InternalEDPRequestCommands.GAI, listener,
                args);
    }
}
