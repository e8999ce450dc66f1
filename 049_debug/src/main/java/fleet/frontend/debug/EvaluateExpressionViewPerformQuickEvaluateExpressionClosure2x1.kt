/*
 * Exposes ViewEntity's viewType property as a singleton object by delegating every
 * KMutableProperty1 member to that property reference.
 */
package fleet.frontend.debug

import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.ViewTypeEntity
import kotlin.reflect.KMutableProperty1

internal object EvaluateExpressionViewPerformQuickEvaluateExpressionClosure2x1 :
  KMutableProperty1<ViewEntity<Any>, ViewTypeEntity<Any>> by ViewEntity<Any>::viewType
