/*
 * Resolves a request command by name through InternalEDPRequestCommands.valueOf and turns a null
 * result into an IllegalArgumentException naming the command. INSTANCE is a ready shared instance.
 */
package de.dalrivex.ceks.jedp.internal.protocol;

import de.dalrivex.ceks.jedp.protocol.EDPCommandFactory;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;

public class EDPCommandFactoryImpl implements EDPCommandFactory {

    public final static EDPCommandFactory INSTANCE = new EDPCommandFactoryImpl();

    @Override
    public EDPRequestCommand requestCommand(final String cmdName) {
        EDPRequestCommand requestCommand = InternalEDPRequestCommands.valueOf(cmdName);
        if (requestCommand == null) {
            throw new IllegalArgumentException("Unknown command: "+cmdName);
        }
        return requestCommand;
    }

}
