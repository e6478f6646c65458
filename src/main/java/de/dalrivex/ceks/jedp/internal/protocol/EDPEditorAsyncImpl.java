/*
 * Gives an editor's asynchronous request API one method per command. Each method names its
 * InternalEDPRequestCommands constant and passes the parameters to the inherited request or
 * requestBoundDataSet. Commands that deliver data take an EDPDataEventListener and go through
 * requestBoundDataSet, while the others return only the EDPRequest. flush and autoFlush delegate
 * to the superclass and return this, so calls can be chained.
 */
package de.dalrivex.ceks.jedp.internal.protocol;

import de.dalrivex.ceks.jedp.internal.editor.EDPEditorImpl;
import de.dalrivex.ceks.jedp.protocol.EDPDataEventListener;
import de.dalrivex.ceks.jedp.protocol.EDPEditorAsync;
import de.dalrivex.ceks.jedp.protocol.EDPRequest;

public class EDPEditorAsyncImpl extends EDPServerActionAsyncImpl implements
    EDPEditorAsync {

  public EDPEditorAsyncImpl(final EDPEditorImpl editor) {
    super(editor);
  }

  /**
   * Returns this typed as EDPEditorAsync, so a command method can follow without a cast.
   */
  @Override
  public EDPEditorAsync flush() {
    super.flush();
    return this;
  }

  /**
   * The flag is passed to the superclass unchanged. Being final, this cannot be overridden by
   * subclasses.
   */
  @Override
  public final EDPEditorAsync autoFlush(final boolean autoFlush) {
    super.autoFlush(autoFlush);
    return this;
  }

  /**
   * Ties a sub-editor to parent by putting the parent action's tid before the given parameters.
   * parent must be an EDPEditorAsyncImpl, or the cast throws ClassCastException.
   */
  @Override
  public EDPRequest SUB(final EDPEditorAsync parent,
      final Object... parameters) {
    return request(InternalEDPRequestCommands.SUB, prepend(parameters,
        ((EDPEditorAsyncImpl) parent).getAction().getTid()));
  }

  /**
   * This and the plain commands after it pass their parameters unchanged and register no data
   * callback.
   */
  @Override
  public EDPRequest EDI(final Object... parameters) {
    return request(InternalEDPRequestCommands.EDI, parameters);
  }

  @Override
  public EDPRequest DEL(final Object... parameters) {
    return request(InternalEDPRequestCommands.DEL, parameters);
  }

  @Override
  public EDPRequest UPD(final Object... parameters) {
    return request(InternalEDPRequestCommands.UPD, parameters);
  }

  @Override
  public EDPRequest VIE(final Object... parameters) {
    return request(InternalEDPRequestCommands.VIE, parameters);
  }

  @Override
  public EDPRequest NEW(final Object... parameters) {
    return request(InternalEDPRequestCommands.NEW, parameters);
  }

  @Override
  public EDPRequest XCS(final Object... parameters) {
    return request(InternalEDPRequestCommands.XCS, parameters);
  }

  @Override
  public EDPRequest CAN(final Object... parameters) {
    return request(InternalEDPRequestCommands.CAN, parameters);
  }

  @Override
  public EDPRequest SAV(final Object... parameters) {
    return request(InternalEDPRequestCommands.SAV, parameters);
  }

  @Override
  public EDPRequest COM(final Object... parameters) {
    return request(InternalEDPRequestCommands.COM, parameters);
  }

  @Override
  public EDPRequest SFV(final Object... parameters) {
    return request(InternalEDPRequestCommands.SFV, parameters);
  }

  @Override
  public EDPRequest SCF(final Object... parameters) {
    return request(InternalEDPRequestCommands.SCF, parameters);
  }

  @Override
  public EDPRequest SFT(final Object... parameters) {
    return request(InternalEDPRequestCommands.SFT, parameters);
  }

  @Override
  public EDPRequest RFV(final Object... parameters) {
    return request(InternalEDPRequestCommands.RFV, parameters);
  }

  @Override
  public EDPRequest RIN(final Object... parameters) {
    return request(InternalEDPRequestCommands.RIN, parameters);
  }

  @Override
  public EDPRequest RDL(final Object... parameters) {
    return request(InternalEDPRequestCommands.RDL, parameters);
  }

  @Override
  public EDPRequest RMV(final Object... parameters) {
    return request(InternalEDPRequestCommands.RMV, parameters);
  }

  /**
   * The last plain command. The methods after it take a listener.
   */
  @Override
  public EDPRequest SEO(final Object... parameters) {
    return request(InternalEDPRequestCommands.SEO, parameters);
  }

  /**
   * This and the three methods after it hand listener to requestBoundDataSet together with the
   * parameters. The query commands use requestDataSet instead.
   */
  @Override
  public EDPRequest GFV(final EDPDataEventListener listener, final Object... parameters) {
    return requestBoundDataSet(InternalEDPRequestCommands.GFV, listener, parameters);
  }

  @Override
  public EDPRequest GFT(final EDPDataEventListener listener, final Object... parameters) {
    return requestBoundDataSet(InternalEDPRequestCommands.GFT, listener, parameters);
  }

  @Override
  public EDPRequest GEO(final EDPDataEventListener listener, final Object... parameters) {
    return requestBoundDataSet(InternalEDPRequestCommands.GEO, listener, parameters);
  }

  @Override
  public EDPRequest GEC(final EDPDataEventListener listener, final Object... parameters) {
    return requestBoundDataSet(InternalEDPRequestCommands.GEC, listener, parameters);
  }

}
