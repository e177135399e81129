package com.altenex.myfinances.common.base

/**
 * Base class for all application activities.
 */
open class AppActivity : LocalizableActivity()
