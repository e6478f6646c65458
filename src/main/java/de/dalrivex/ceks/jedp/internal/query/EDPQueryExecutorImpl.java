/*
 * Runs EDP queries by turning each query descriptor into a request command, sending it through a
 * server action and returning the query result built from the answer. Every typed execute overload
 * casts its query to EDPQueryDescriptor or FieldRelatedEDPQueryDescriptor and lands in one of the
 * two generic execute methods. These first fill in the session's default dataset size when the
 * query has none. The server action is either the caller's own, sharing its transaction id, or a
 * fresh one per query with a new id and this executor's listener holder. After the first answer,
 * more records are requested until the dataset size is reached.
 */
package de.dalrivex.ceks.jedp.internal.query;

import de.dalrivex.ceks.jedp.EDPMessageSource;
import de.dalrivex.ceks.jedp.EDPServerAction;
import de.dalrivex.ceks.jedp.FieldList;
import de.dalrivex.ceks.jedp.InvalidQueryException;
import de.dalrivex.ceks.jedp.editor.EditFieldRelation;
import de.dalrivex.ceks.jedp.internal.EDPMessageListenerHolder;
import de.dalrivex.ceks.jedp.internal.EDPResultSet;
import de.dalrivex.ceks.jedp.internal.EDPServerActionImpl;
import de.dalrivex.ceks.jedp.internal.NegativeAcknowledgeException;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRecord;
import de.dalrivex.ceks.jedp.internal.protocol.InternalEDPRequest;
import de.dalrivex.ceks.jedp.internal.protocol.Tid;
import de.dalrivex.ceks.jedp.internal.session.EDPSessionImpl;
import de.dalrivex.ceks.jedp.progress.EDPProgressMessageSource;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommand;
import de.dalrivex.ceks.jedp.protocol.EDPRequestCommandBuilder;
import de.dalrivex.ceks.jedp.query.DataQuery;
import de.dalrivex.ceks.jedp.query.DataRecordQuery;
import de.dalrivex.ceks.jedp.query.DataTypeQuery;
import de.dalrivex.ceks.jedp.query.DatabaseCommandQuery;
import de.dalrivex.ceks.jedp.query.DatabaseQuery;
import de.dalrivex.ceks.jedp.query.EDPQueryDescriptor;
import de.dalrivex.ceks.jedp.query.EDPQueryExecutor;
import de.dalrivex.ceks.jedp.query.EDPQueryResult;
import de.dalrivex.ceks.jedp.query.EnumerationItemQuery;
import de.dalrivex.ceks.jedp.query.EnumerationQuery;
import de.dalrivex.ceks.jedp.query.FieldQuery;
import de.dalrivex.ceks.jedp.query.FieldRelatedEDPQueryDescriptor;
import de.dalrivex.ceks.jedp.query.GroupQuery;
import de.dalrivex.ceks.jedp.query.InfosystemQuery;
import de.dalrivex.ceks.jedp.query.KeyQuery;
import de.dalrivex.ceks.jedp.query.MessageQuery;
import de.dalrivex.ceks.jedp.query.ProcedureExecutionQuery;
import de.dalrivex.ceks.jedp.query.ProcedureQuery;
import de.dalrivex.ceks.jedp.query.ReadRecordQuery;
import de.dalrivex.ceks.jedp.query.ReferenceInfoQuery;
import de.dalrivex.ceks.jedp.query.TableQuery;
import de.dalrivex.ceks.jedp.query.TestFieldValueQuery;
import de.dalrivex.ceks.jedp.query.TypedCommandQuery;
import de.dalrivex.ceks.jedp.query.VariableReferenceTypeQuery;

/**
 * <p>
 * Implements the EDP queries described by the {@link EDPQueryExecutor} interface
 * </p>
 */
public class EDPQueryExecutorImpl implements EDPQueryExecutor
{
    /**
     * Source of the session, of the default dataset size and of the listener holder taken at
     * construction.
     */
    private final EDPServerActionImpl callerAction;
    /**
     * Null unless the caller's Tid is to be shared; newServerAction uses it to choose between
     * reusing the caller's action and creating a new action for each query.
     */
    private final EDPServerActionImpl actionToUse;
    /**
     * Taken once from clone() on the caller's holder; it is attached only to actions this executor
     * creates, and both message source getters return it.
     */
    private final EDPMessageListenerHolder msgListenerHolder;

    /**
     * constructor
     * 
     * @param callerAction
     *        the EDPServerAction using this object
     * @param useCallerActionTid
     *        if true: use the same Transaction id as the callerAction, else allocate a new one per
     *        query
     */
    public EDPQueryExecutorImpl(EDPServerActionImpl callerAction, boolean useCallerActionTid)
    {
        // When useCallerActionTid is false this stays null, which makes newServerAction allocate a
        // new Tid for each query.
        actionToUse = (useCallerActionTid ? callerAction : null);
        this.callerAction = callerAction;
        msgListenerHolder = callerAction.getMsgListenerHolder().clone();
    }

    /**
     * The single-argument overloads below only fix the static type; each cast widens the query to
     * EDPQueryDescriptor so one code path handles all of them.
     */
    @Override
    public EDPQueryResult execute(DatabaseQuery query) throws InvalidQueryException
    {
        return execute((EDPQueryDescriptor) query);
    }

    @Override
    public EDPQueryResult execute(GroupQuery query) throws InvalidQueryException
    {
        return execute((EDPQueryDescriptor) query);
    }

    @Override
    public EDPQueryResult execute(InfosystemQuery query) throws InvalidQueryException
    {
        return execute((EDPQueryDescriptor) query);
    }

    @Override
    public EDPQueryResult execute(TableQuery query) throws InvalidQueryException
    {
        return execute((EDPQueryDescriptor) query);
    }

    @Override
    public EDPQueryResult execute(KeyQuery query) throws InvalidQueryException
    {
        return execute((EDPQueryDescriptor) query);
    }

    @Override
    public EDPQueryResult execute(FieldQuery query) throws InvalidQueryException
    {
        return execute((EDPQueryDescriptor) query);
    }

    @Override
    public EDPQueryResult execute(EnumerationQuery query) throws InvalidQueryException
    {
        return execute((EDPQueryDescriptor) query);
    }

    @Override
    public EDPQueryResult execute(EnumerationItemQuery query) throws InvalidQueryException
    {
        return execute((EDPQueryDescriptor) query);
    }

    /**
     * The cast selects the field-related overload, so the request is built from the query combined
     * with the given field relation.
     */
    @Override
    public EDPQueryResult execute(EnumerationItemQuery query, EditFieldRelation fieldRelation)
            throws InvalidQueryException
    {
        return execute((FieldRelatedEDPQueryDescriptor) query, fieldRelation);
    }

    @Override
    public EDPQueryResult execute(MessageQuery query) throws InvalidQueryException
    {
        return execute((EDPQueryDescriptor) query);
    }

    @Override
    public EDPQueryResult execute(ReferenceInfoQuery query) throws InvalidQueryException
    {
        return execute((EDPQueryDescriptor) query);
    }

    @Override
    public EDPQueryResult execute(TestFieldValueQuery query) throws InvalidQueryException
    {
        return execute((EDPQueryDescriptor) query);
    }

    @Override
    public EDPQueryResult execute(DatabaseCommandQuery query) throws InvalidQueryException
    {
        return execute((EDPQueryDescriptor) query);
    }

    @Override
    public EDPQueryResult execute(TypedCommandQuery query) throws InvalidQueryException
    {
        return execute((EDPQueryDescriptor) query);
    }

    @Override
    public EDPQueryResult execute(DataQuery query) throws InvalidQueryException
    {
        return execute((EDPQueryDescriptor) query);
    }

    @Override
    public EDPQueryResult execute(DataQuery query, EditFieldRelation fieldRelation)
            throws InvalidQueryException
    {
        return execute((FieldRelatedEDPQueryDescriptor) query, fieldRelation);
    }

    @Override
    public EDPQueryResult execute(ReadRecordQuery query) throws InvalidQueryException
    {
        return execute((EDPQueryDescriptor) query);
    }

    @Override
    public EDPQueryResult execute(VariableReferenceTypeQuery query) throws InvalidQueryException
    {
        return execute((EDPQueryDescriptor) query);
    }

    @Override
    public EDPQueryResult execute(DataTypeQuery query) throws InvalidQueryException
    {
        return execute((EDPQueryDescriptor) query);
    }

    @Override
    public EDPQueryResult execute(ProcedureQuery query) throws InvalidQueryException
    {
        return execute((EDPQueryDescriptor) query);
    }

    @Override
    public EDPQueryResult execute(ProcedureExecutionQuery query) throws InvalidQueryException
    {
        return execute((EDPQueryDescriptor) query);
    }
    
    @Override
    public EDPQueryResult execute(FieldRelatedEDPQueryDescriptor query, EditFieldRelation fieldRelation)
            throws InvalidQueryException
    {
        // Done first so that getDatasetSize below returns either the query's own size or the
        // session default.
        FieldRelatedEDPQueryDescriptor finalQuery = adjustDefaultDataSetSize(query);
        FieldList fieldList = finalQuery.getResultFieldList();
        // Only DataRecordQuery instances carry a table field list; for all other queries null is
        // passed on to the command executor.
        FieldList tableFieldList = (query instanceof DataRecordQuery ? ((DataRecordQuery)query).getTableFieldList(): null);
        // fieldRelated produces the command builder handed to the builder overload, while both
        // field lists still come from the descriptor.
        return execute(finalQuery.fieldRelated(fieldRelation),fieldList,tableFieldList,finalQuery.getDatasetSize());
    }
    
    @Override
    public EDPQueryResult execute(EDPQueryDescriptor query) throws InvalidQueryException
    {
        // Same default-size step as in the field-related overload, before the size is read below.
        EDPQueryDescriptor finalQuery = adjustDefaultDataSetSize(query);
        FieldList fieldList = finalQuery.getResultFieldList();
        FieldList tableFieldList = (query instanceof DataRecordQuery ? ((DataRecordQuery)query).getTableFieldList(): null);
        // The descriptor itself is passed as the EDPRequestCommandBuilder argument of the builder
        // overload.
        return execute(finalQuery,fieldList,tableFieldList,finalQuery.getDatasetSize());
    }
    
    /**
     * A query whose size was set explicitly is returned unchanged; otherwise the session's data
     * set size is set on it and the result of setDatasetSize is returned.
     */
    private <T extends EDPQueryDescriptor> T adjustDefaultDataSetSize(T query)
    {
        if (query.isDataSetSizeSet())
        {
            return query;
        }
        else
        {
            return (T) query.setDatasetSize(callerAction.getSession().getDataSetSize());
        }        
    }

    /**
     * Splits a builder into its command and the field array built from it, then delegates to the
     * command overload.
     */
    public EDPQueryResult execute(EDPRequestCommandBuilder cmdBuilder, FieldList fieldList,FieldList tableFieldList, int datasetSize)
        throws InvalidQueryException
    {
        return execute(cmdBuilder.getCommand(),
                cmdBuilder.buildCommandFieldsArray(),fieldList,tableFieldList,datasetSize);
    }

    public EDPQueryResult execute(EDPRequestCommand cmd, Object[] queryFields,
        FieldList fieldList, FieldList tableFieldList, int datasetSize) throws InvalidQueryException
    {
        // The request is built with this action's own request builder, so the action must exist
        // before the request.
        EDPServerActionImpl serverAction = newServerAction();
        InternalEDPRecord<EDPRequestCommand> outCmd =
            serverAction.getRequestBuilder().buildRequest(cmd, queryFields);

        EDPQueryResultImpl result;
        try
        {
            // The result set is tied to the sending action and receives the dataset size only for
            // the commands listed in getMaxDataSetSizeForCommand; every other command gets 0.
            EDPResultSet resultSet =
                new EDPResultSet(serverAction, getMaxDataSetSizeForCommand(datasetSize, cmd.name()));
            // processCommand sends the request, fills resultSet and returns the query result; both
            // field lists are passed through unchanged.
            result =
                serverAction.getCommandExecutor().processCommand(resultSet,
                    new InternalEDPRequest(outCmd),fieldList,tableFieldList);
        }
        catch (NegativeAcknowledgeException nak)
        {
            // A negative acknowledgement is reported to callers as InvalidQueryException, keeping
            // the original exception as its cause.
            throw new InvalidQueryException(nak);
        }

        // for GNR: ensure that all records are in result
        result.ensureRecordCount(datasetSize);

        return result;
    }

    /**
     * Returns dataSetSize unchanged only for the five command names EXQ, GIS, GTN, GFN and GKN,
     * and 0 for any other name, including null. Example: (50, "GTN") gives 50, while (50, "XYZ")
     * gives 0.
     */
    public static int getMaxDataSetSizeForCommand(int dataSetSize, String cmd)
    {
        if ("EXQ".equals(cmd) || "GIS".equals(cmd) || "GTN".equals(cmd) || "GFN".equals(cmd)
            || "GKN".equals(cmd))
        {
            return dataSetSize;
        }
        return 0;
    }

    private EDPServerActionImpl newServerAction()
    {
        // Reusing the caller's action means every query shares its Tid and keeps the caller's own
        // listener holder.
        if (actionToUse != null)
        {
            return actionToUse;
        }
        EDPSessionImpl session = getSession();
        // Each query gets a new transaction id from the session's Tid manager.
        Tid newTid = session.getTidManager().getTid();

        // Every new action is of type MISC and carries the session tag.
        EDPServerActionImpl serverAction =
            new EDPServerActionImpl(session, newTid, EDPServerAction.ActionType.MISC, false, session.getTag());
        // Attaches this executor's holder, so listeners registered through getMessageSource or
        // getProgressMessageSource belong to the action that sends the query.
        serverAction.setMsgListenerHolder(msgListenerHolder);

        return serverAction;
    }

    /**
     * Always the caller action's session, also when each query runs on its own action.
     */
    public EDPSessionImpl getSession()
    {
        return callerAction.getSession();
    }

    @Override
    public EDPMessageSource getMessageSource()
    {
        // The same holder object serves as both the message source and the progress message
        // source.
        return msgListenerHolder;
    }

    @Override
    public EDPProgressMessageSource getProgressMessageSource()
    {
        return msgListenerHolder;
    }

}
