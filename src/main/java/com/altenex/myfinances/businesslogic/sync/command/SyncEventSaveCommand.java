/*
 * Inserts one new SyncEvent row from the supplied save parameters, marked with IsSend false;
 * EventSetIsSentCommand later sets that flag to true. Run copies the serialized data, entity id
 * and identifier, stores enum codes, adds a fresh identifier and timestamps, and reports whether
 * the insert returned a positive value.
 */
package com.altenex.myfinances.businesslogic.sync.command;

import android.content.ContentValues;

import com.altenex.myfinances.businesslogic.sync.interfaces.SyncEventSaveParameters;
import com.altenex.myfinances.common.command.BaseCommand;
import com.altenex.myfinances.common.utils.DateUtils;
import com.altenex.myfinances.database.DatabaseAdapter;

import java.util.UUID;

public class SyncEventSaveCommand extends BaseCommand<Boolean>
{
	/**
	 * The constructor always replaces this default instance with the argument it is given.
	 */
	private SyncEventSaveParameters saveParameters = new SyncEventSaveParameters();
	
	public SyncEventSaveCommand(SyncEventSaveParameters saveParameters)
	{
		this.saveParameters = saveParameters;
	}

    @Override
	public Boolean Run(DatabaseAdapter db)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put("Data", this.saveParameters.getSerializedData());
		// Type and EntityType are stored as their getValue() codes, so readers must map codes back
		// to the enums.
		contentValues.put("Type", this.saveParameters.getType().getValue());
		contentValues.put("EntityId", this.saveParameters.getEntityId());
		contentValues.put("EntityIdentifier", this.saveParameters.getEntityIdentifier());
		contentValues.put("EntityType", this.saveParameters.getEntityType().getValue());
		contentValues.put("IsSend", false);
		// Each row gets a new random UUID in lower case.
		contentValues.put("Identifier", UUID.randomUUID().toString().toLowerCase());

		// CreateDate and UpdateDate come from two separate currentDateTime calls, each formatted
		// as a UTC string.
		contentValues.put("CreateDate", DateUtils.getUtcDateTimeString(DateUtils.currentDateTime()));
		contentValues.put("UpdateDate", DateUtils.getUtcDateTimeString(DateUtils.currentDateTime()));

		return db.insert("SyncEvent", contentValues) > 0;
	}
}
