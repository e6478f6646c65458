/*
 * Gives a query's asynchronous request API one method per data-returning command. Every method
 * takes an EDPDataEventListener and passes the matching InternalEDPRequestCommands constant, the
 * listener and the parameters unchanged to the inherited requestDataSet, then returns its
 * EDPRequest. flush and autoFlush are final here, delegate to the superclass and return this for
 * chaining. Unlike the editor variant, no method here uses requestBoundDataSet or rewrites
 * parameters.
 */
package de.dalrivex.ceks.jedp.internal.protocol;

import de.dalrivex.ceks.jedp.internal.EDPServerActionImpl;
import de.dalrivex.ceks.jedp.protocol.EDPDataEventListener;
import de.dalrivex.ceks.jedp.protocol.EDPQueryAsync;
import de.dalrivex.ceks.jedp.protocol.EDPRequest;

public class EDPQueryAsyncImpl extends EDPServerActionAsyncImpl implements
    EDPQueryAsync {

  /**
   * Takes any EDPServerActionImpl, whereas the editor variant is built from an EDPEditorImpl.
   */
  public EDPQueryAsyncImpl(final EDPServerActionImpl action) {
    super(action);
  }

  /**
   * Returns this typed as EDPQueryAsync, so a query method can follow without a cast.
   */
  @Override
  public final EDPQueryAsync flush() {
    super.flush();
    return this;
  }

  /**
   * The setting goes to the superclass unchanged, and only the return type is narrowed here.
   */
  @Override
  public final EDPQueryAsync autoFlush(final boolean autoFlush) {
    super.autoFlush(autoFlush);
    return this;
  }

  /**
   * Parameters keep their order and are not extended. No tid is put in front, unlike the editor's
   * SUB.
   */
  @Override
  public EDPRequest GDN(final EDPDataEventListener listener, final Object... parameters) {
    return requestDataSet(InternalEDPRequestCommands.GDN, listener, parameters);
  }

  @Override
  public EDPRequest GGN(final EDPDataEventListener listener, final Object... parameters) {
    return requestDataSet(InternalEDPRequestCommands.GGN, listener, parameters);
  }

  @Override
  public EDPRequest GIS(final EDPDataEventListener listener, final Object... parameters) {
    return requestDataSet(InternalEDPRequestCommands.GIS, listener, parameters);
  }

  @Override
  public EDPRequest GTN(final EDPDataEventListener listener, final Object... parameters) {
    return requestDataSet(InternalEDPRequestCommands.GTN, listener, parameters);
  }

  @Override
  public EDPRequest GKN(final EDPDataEventListener listener, final Object... parameters) {
    return requestDataSet(InternalEDPRequestCommands.GKN, listener, parameters);
  }

  @Override
  public EDPRequest GFN(final EDPDataEventListener listener, final Object... parameters) {
    return requestDataSet(InternalEDPRequestCommands.GFN, listener, parameters);
  }

  @Override
  public EDPRequest GAZ(final EDPDataEventListener listener, final Object... parameters) {
    return requestDataSet(InternalEDPRequestCommands.GAZ, listener, parameters);
  }

  @Override
  public EDPRequest GMT(final EDPDataEventListener listener, final Object... parameters) {
    return requestDataSet(InternalEDPRequestCommands.GMT, listener, parameters);
  }

  @Override
  public EDPRequest GRI(final EDPDataEventListener listener, final Object... parameters) {
    return requestDataSet(InternalEDPRequestCommands.GRI, listener, parameters);
  }

  /**
   * Same pattern as the other query methods, with its own command constant.
   */
  @Override
  public EDPRequest TFV(final EDPDataEventListener listener, final Object... parameters) {
    return requestDataSet(InternalEDPRequestCommands.TFV, listener, parameters);
  }

  @Override
  public EDPRequest GCI(final EDPDataEventListener listener, final Object... parameters) {
    return requestDataSet(InternalEDPRequestCommands.GCI, listener, parameters);
  }

  @Override
  public EDPRequest EXQ(final EDPDataEventListener listener, final Object... parameters) {
    return requestDataSet(InternalEDPRequestCommands.EXQ, listener, parameters);
  }

  @Override
  public EDPRequest RDP(final EDPDataEventListener listener, final Object... parameters) {
    return requestDataSet(InternalEDPRequestCommands.RDP, listener, parameters);
  }

  @Override
  public EDPRequest GVR(final EDPDataEventListener listener, final Object... parameters) {
    return requestDataSet(InternalEDPRequestCommands.GVR, listener, parameters);
  }

  @Override
  public EDPRequest GTI(final EDPDataEventListener listener, final Object... parameters) {
    return requestDataSet(InternalEDPRequestCommands.GTI, listener, parameters);
  }

  @Override
  public EDPRequest GPI(final EDPDataEventListener listener, final Object... parameters) {
    return requestDataSet(InternalEDPRequestCommands.GPI, listener, parameters);
  }

  /**
   * A new query command follows the same one-line pattern: an override of the EDPQueryAsync
   * method, its constant, and a call to requestDataSet.
   */
  @Override
  public EDPRequest XSP(final EDPDataEventListener listener, final Object... parameters) {
    return requestDataSet(InternalEDPRequestCommands.XSP, listener, parameters);
  }

}
