/*
 * Lists the post-deployment steps. The inherited runner applies them in the order they are added
 * here, not in the order of the numeric prefixes in their names.
 */
package com.altenex.myfinances.database.scripts;

import com.altenex.myfinances.database.scripts.post.AccountDefaultIdentifier;
import com.altenex.myfinances.database.scripts.post.AccountOpenBalanceDefaultIdentifier;
import com.altenex.myfinances.database.scripts.post.CategoryDataIntegirityCorrectionScript;
import com.altenex.myfinances.database.scripts.post.CategoryFillColorValue;
import com.altenex.myfinances.database.scripts.post.CategoryNameCorrectionScript1;
import com.altenex.myfinances.database.scripts.post.CategorySetBuildInColumns;
import com.altenex.myfinances.database.scripts.post.CategorySetDefaultTypes;
import com.altenex.myfinances.database.scripts.post.CategorySpecialBalanceAdjustment;
import com.altenex.myfinances.database.scripts.post.CategorySpecialTranfer;
import com.altenex.myfinances.database.scripts.post.CategoryUpdateDefaultIdentifier;
import com.altenex.myfinances.database.scripts.post.CorrectColorValues;

public class DbPostDeploymentScripts extends DbDeploymentsScript {

	public DbPostDeploymentScripts()
	{
		super();

		scripts.add(new CorrectColorValues());
		scripts.add(new CategoryFillColorValue());
		// This step reads IsDefault, IsSpecial and ParentCategoryId, so it sees parent links
		// before the integrity step further down clears some of them.
		scripts.add(new CategorySetDefaultTypes());
		scripts.add(new CategoryNameCorrectionScript1());
		scripts.add(new CategorySetBuildInColumns());
		scripts.add(new CategorySpecialTranfer());
		scripts.add(new CategoryDataIntegirityCorrectionScript());
		scripts.add(new CategorySpecialBalanceAdjustment());
		// Identifier
		scripts.add(new CategoryUpdateDefaultIdentifier());
		// Must stay before the next step, which finds the account by the Identifier this one
		// writes.
		scripts.add(new AccountDefaultIdentifier());
		scripts.add(new AccountOpenBalanceDefaultIdentifier());
	}

}
