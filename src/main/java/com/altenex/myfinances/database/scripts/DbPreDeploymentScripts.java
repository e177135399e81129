/*
 * Lists the pre-deployment steps, which the inherited runner applies in the order added; each is
 * skipped once AppScript holds its name and version.
 */
package com.altenex.myfinances.database.scripts;

import com.altenex.myfinances.database.scripts.pre.CategoryAddBuildinColumns;
import com.altenex.myfinances.database.scripts.pre.CategoryAddColorValueColumn;
import com.altenex.myfinances.database.scripts.pre.CategoryAddIsFavoriteColumn;
import com.altenex.myfinances.database.scripts.pre.CategoryAddOperationTypeColumn;
import com.altenex.myfinances.database.scripts.pre.TagsColumn;

public class DbPreDeploymentScripts extends DbDeploymentsScript {

	public DbPreDeploymentScripts()
	{
		super();

		// The order here is the run order, and a step appended at the end runs after these.
		scripts.add(new CategoryAddColorValueColumn());
		scripts.add(new CategoryAddOperationTypeColumn());
		scripts.add(new CategoryAddBuildinColumns());
		scripts.add(new CategoryAddIsFavoriteColumn());
		scripts.add(new TagsColumn());
	}

}
