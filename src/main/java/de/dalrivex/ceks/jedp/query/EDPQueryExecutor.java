/*
 * Runs query descriptors and returns a navigable result, raising InvalidQueryException for queries
 * it rejects. There is one overload per concrete query type, plus general ones for any
 * EDPQueryDescriptor and any field-related descriptor. A few overloads also take an
 * EditFieldRelation that ties the query to an edit field. Message and progress sources come from
 * the two extended provider interfaces.
 */
package de.dalrivex.ceks.jedp.query;

import de.dalrivex.ceks.jedp.EDPMessageSourceProvider;
import de.dalrivex.ceks.jedp.InvalidQueryException;
import de.dalrivex.ceks.jedp.editor.EditFieldRelation;
import de.dalrivex.ceks.jedp.progress.EDPProgressMessageSourceProvider;

public interface EDPQueryExecutor extends EDPMessageSourceProvider,
		EDPProgressMessageSourceProvider {

	/**
	 * Java resolves overloads from the static type, so a query declared as EDPQueryDescriptor
	 * lands here even when a more specific overload exists.
	 */
	EDPQueryResult execute(EDPQueryDescriptor query)
			throws InvalidQueryException;

	/**
	 * Field-related counterpart of the general overload; a field-related query reaches it only
	 * when declared with the static type FieldRelatedEDPQueryDescriptor.
	 */
	EDPQueryResult execute(FieldRelatedEDPQueryDescriptor query,
			EditFieldRelation field) throws InvalidQueryException;

	EDPQueryResult execute(DatabaseQuery query) throws InvalidQueryException;

	EDPQueryResult execute(GroupQuery query) throws InvalidQueryException;

	EDPQueryResult execute(InfosystemQuery query) throws InvalidQueryException;

	EDPQueryResult execute(TableQuery query) throws InvalidQueryException;

	EDPQueryResult execute(KeyQuery query) throws InvalidQueryException;

	EDPQueryResult execute(FieldQuery query) throws InvalidQueryException;

	EDPQueryResult execute(EnumerationQuery query) throws InvalidQueryException;

	EDPQueryResult execute(EnumerationItemQuery query)
			throws InvalidQueryException;

	/**
	 * Overload for an enumeration item query bound to the edit field described by the relation.
	 */
	EDPQueryResult execute(EnumerationItemQuery query, EditFieldRelation field)
			throws InvalidQueryException;

	EDPQueryResult execute(MessageQuery query) throws InvalidQueryException;

	EDPQueryResult execute(ReferenceInfoQuery query)
			throws InvalidQueryException;

	EDPQueryResult execute(TestFieldValueQuery query)
			throws InvalidQueryException;

	EDPQueryResult execute(DatabaseCommandQuery query)
			throws InvalidQueryException;

	EDPQueryResult execute(TypedCommandQuery query)
			throws InvalidQueryException;

	EDPQueryResult execute(DataQuery query) throws InvalidQueryException;

	/**
	 * DataQuery variant bound to an edit field; the single-argument overload above runs it without
	 * one.
	 */
	EDPQueryResult execute(DataQuery query, EditFieldRelation field)
			throws InvalidQueryException;

	EDPQueryResult execute(ReadRecordQuery query)
			throws InvalidQueryException;

	EDPQueryResult execute(VariableReferenceTypeQuery queryDescriptor)
			throws InvalidQueryException;

	EDPQueryResult execute(DataTypeQuery queryDescriptor)
			throws InvalidQueryException;

	EDPQueryResult execute(ProcedureQuery queryDescriptor)
			throws InvalidQueryException;

	EDPQueryResult execute(ProcedureExecutionQuery queryDescriptor)
			throws InvalidQueryException;
}
