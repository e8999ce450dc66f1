/*
 * Registers three progress-indicator examples with a gallery, each as a content closure built by
 * Runtime.closure. The first two pass prepared closure objects, while the third builds its content
 * inline inside a determinate ProgressIndicatorBox. There, an integer state cell holds the current
 * step, and a closure launched once receives that cell. Each run of the content invokes the action
 * for that step on the box's indicator, then lays out a centered column whose closure also holds
 * the cell.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Alignment
import fleet.compose.theme.components.MutableProgressIndicator
import fleet.compose.theme.components.ProgressIndicatorBox
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.launchOnce
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.state

/**
 * Because the object implements (Gallery) -> Unit, the object itself can be passed as the function
 * that fills a gallery.
 */
internal object ProgressProgressExamplesClosure : (Gallery) -> Unit {
    override fun invoke(gallery: Gallery) {
        gallery.example(
                name = "Determinate",
                content = Runtime.closure(arrayOf<Any?>(), ProgressProgressExamplesClosure1x1),
        )
        gallery.example(
                name = "Indeterminate",
                content = Runtime.closure(arrayOf<Any?>(), ProgressProgressExamplesClosure1x2),
        )
        gallery.example(
                name = "Determinate with ProgressIndicator API",
                content = Runtime.closure(arrayOf<Any?>(), { progressIndicatorBox: ElnoviaContext ->
                    Runtime.enterScope(progressIndicatorBox, 1153)
                    progressIndicatorBox.ProgressIndicatorBox(
                            determinate = true,
                            content = Runtime.closure(arrayOf<Any?>(), { scope: ElnoviaContext, progressIndicator: MutableProgressIndicator ->
                                val actions1: List<() -> Unit> = listOf(
                                        ProgressProgressExamplesActionsClosure1x3x1x1(progressIndicator),
                                        ProgressProgressExamplesActionsClosure1x3x1x2(progressIndicator),
                                        ProgressProgressExamplesActionsClosure1x3x1x3(progressIndicator),
                                        ProgressProgressExamplesActionsClosure1x3x1x4(progressIndicator),
                                        ProgressProgressExamplesActionsClosure1x3x1x5(progressIndicator),
                                        ProgressProgressExamplesActionsClosure1x3x1x6(progressIndicator),
                                        ProgressProgressExamplesActionsClosure1x3x1x7(progressIndicator),
                                )
                                // The list above holds seven actions, all bound to this same
                                // indicator, and it is built again on every run of the content.
                                Runtime.enterScope(scope, 1147)
                                // ProgressProgressExamplesActionNumberClosure1x3x1x1 is handed to
                                // scope.state to supply the cell's starting value.
                                val cell: StateCell<Int> = scope.state(ProgressProgressExamplesActionNumberClosure1x3x1x1)
                                Runtime.exitScope(scope)
                                val actionNumber1: StateCell<Int> = cell
                                Runtime.enterScope(scope, 1148)
                                // The launched closure holds the cell, so anything it writes there
                                // changes which action later runs of this content pick.
                                scope.launchOnce(ProgressProgressExamplesClosure1x3x1x1(actionNumber1))
                                Runtime.exitScope(scope)
                                // Runs the action for the current step; past the end the last action is repeated.
                                val index: Int = scope.read(actionNumber1).coerceAtMost(actions1.size - 1)
                                // With seven actions the cap is 6, so a step of 9 runs action
                                // index 6. coerceAtMost only caps from above, so get succeeds only
                                // while the step stays at zero or more.
                                actions1.get(index).invoke()
                                Runtime.enterScope(scope, 1152)
                                val centerHorizontally: Alignment.Horizontal = Alignment.CenterHorizontally
                                // The single slot carries the one value the column's closure
                                // captures, the same step cell.
                                val os: Array<Any?> = arrayOfNulls(1)
                                os[0] = actionNumber1
                                scope.Column(
                                        alignment = centerHorizontally,
                                        content = Runtime.closure(os, ProgressProgressExamplesClosure1x3x1x2(actionNumber1)),
                                )
                                Runtime.exitScope(scope)
                            }),
                    )
                    // Closes the scope opened at the start of this example's content, after the
                    // box call returns.
                    Runtime.exitScope(progressIndicatorBox)
                }),
        )
    }
}
