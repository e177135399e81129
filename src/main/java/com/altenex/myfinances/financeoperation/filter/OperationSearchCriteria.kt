/*
 * Holds the filter settings for listing finance operations: operation type flags, category,
 * account, amount range, the date range inherited from BaseSearchCriteria, tags and context flags.
 * The copy constructor copies all fourteen fields declared here plus both inherited dates, so a
 * screen can change the copy without changing the source. Parcel support writes only a marker int
 * and rebuilds a default instance.
 */
package com.altenex.myfinances.financeoperation.filter

import android.os.Parcel
import android.os.Parcelable

import com.altenex.myfinances.businesslogic.common.Amount
import com.altenex.myfinances.businesslogic.common.BaseSearchCriteria

class OperationSearchCriteria : BaseSearchCriteria, Parcelable {
    /**
     * A new instance starts with income, expense and date display on and every other flag off.
     */
    var isShowDate = true
    var isIncome = true
    var isExpense = true

    var categoryId: Long? = null
    var accountId: Long? = null
    var amountFrom: Amount? = null
    var amountTo: Amount? = null

    var isShowFuture = false
    var isShowFromSpecialCategory = false
    var financeOperationRepeatedId: Long? = null
    var isInCheckedAccountContext = false
    var isFromHistory = false
    var isFromUncategorized = false

    var tags: String? = null

    constructor() : super()

    constructor(source: OperationSearchCriteria) : this() {
        isIncome = source.isIncome
        isExpense = source.isExpense
        categoryId = source.categoryId
        accountId = source.accountId
        amountFrom = source.amountFrom
        amountTo = source.amountTo
        // The dates are declared in BaseSearchCriteria and are read through its getters.
        dateFrom = source.getDateFrom()
        dateTo = source.getDateTo()
        isShowFuture = source.isShowFuture
        isShowFromSpecialCategory = source.isShowFromSpecialCategory
        financeOperationRepeatedId = source.financeOperationRepeatedId
        isInCheckedAccountContext = source.isInCheckedAccountContext
        isShowDate = source.isShowDate
        isFromHistory = source.isFromHistory
        isFromUncategorized = source.isFromUncategorized
        tags = source.tags
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only one int is written, and createFromParcel reads it back and returns a fresh default
        // instance, so none of the fields above survive parceling.
        dest.writeInt(1)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<OperationSearchCriteria> = object : Parcelable.Creator<OperationSearchCriteria> {
            override fun createFromParcel(source: Parcel): OperationSearchCriteria? {
                source.readInt()

                return OperationSearchCriteria()
            }

            override fun newArray(size: Int): Array<OperationSearchCriteria?> {
                return arrayOfNulls(size)
            }
        }
    }
}
