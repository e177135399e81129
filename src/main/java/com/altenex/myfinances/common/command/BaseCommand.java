package com.altenex.myfinances.common.command;

import com.altenex.myfinances.database.DatabaseAdapter;

/**
 * A unit of database work that returns a value of type T.
 */
public abstract class BaseCommand<T> {

    /**
     * Run the command implementation logic and returns the result from parameterized type.
     *
     * @param helper - database adapter to use.
     * @return - command result from parameterized type.
     */
    public abstract  T Run(DatabaseAdapter helper);
}
