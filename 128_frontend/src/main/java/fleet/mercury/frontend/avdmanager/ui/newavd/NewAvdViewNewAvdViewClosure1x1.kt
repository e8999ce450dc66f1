/*
 * Draws the new-AVD wizard as a column: breadcrumbs for every Step entry, then the panel for the
 * step held in stepDelegate. The breadcrumbs and each step panel change the current step by
 * writing to stepDelegate, which redraws the column with the matching panel. The configuration
 * step's create action sends the entity's collected definition, system image and properties to the
 * AVD service, then deletes the draft entity once creation succeeds.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

import fleet.kernel.change
import fleet.mercury.common.NewAvdEntity
import fleet.mercury.protocol.MercuryAvdManagerApi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class NewAvdViewNewAvdViewClosure1x1(
  private val entity: NewAvdEntity,
  private val service: MercuryAvdManagerApi,
  private val coroutineScope: CoroutineScope,
  private val stepDelegate: MutableState<Step>,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    // The column's scope is a view context too; the breadcrumbs and steps are drawn in it.
    with(column as ElnoviaContext) {
      Breadcrumbs(
        Step.entries,
        stepDelegate.value,
        onItemClick = NewAvdViewNewAvdViewClosure1x1x1(
          entity,
          stepDelegate,
        ),
        displayText = NewAvdViewNewAvdViewClosure1x1x2,
      )
      // The step is read from the shared state during composition, so any assignment made by a
      // callback switches the panel shown below the breadcrumbs.
      when (stepDelegate.value) {
        Step.HARDWARE -> {
          HardwareStep(
            entity,
            service,
            modifier = Modifier.fillMaxWidth(),
            onNext = NewAvdViewNewAvdViewClosure1x1x3(stepDelegate),
          )
        }
        Step.SOFTWARE -> {
          SoftwareStep(
            entity,
            service,
            modifier = Modifier.fillMaxWidth(),
            onNext = NewAvdViewNewAvdViewClosure1x1x4(stepDelegate),
            onPrevious = NewAvdViewNewAvdViewClosure1x1x5(stepDelegate),
          )
        }
        Step.CONFIGURATION -> {
          ConfigurationStep(
            entity,
            service,
            modifier = Modifier.fillMaxWidth(),
            onPrevious = {
              stepDelegate.value = Step.SOFTWARE
            },
            onCreate = {
              val nonNullDefinition = requireNotNull(entity.definition)
              val nonNullSystemImage = requireNotNull(entity.systemImage)
              val nonNullProperties = requireNotNull(entity.properties)
              val sharedProjectRootId = entity.sharedProjectRootEntity.id
              coroutineScope.launch {
                // The required fields are checked and captured before launching, so a missing
                // field throws in the click handler and the request uses the values present at
                // click time.
                val result = service.createAvd(
                  nonNullDefinition,
                  nonNullSystemImage,
                  nonNullProperties,
                  sharedProjectRootId,
                ).await()
                // On failure the draft entity is kept, so the entered settings remain and only an
                // error is logged.
                if (result) {
                  change { delete(entity) }
                }
                else {
                  logger.error { "Failed to create the AVD" }
                }
              }
            },
            onChangeStep = {
              stepDelegate.value = it
            },
          )
        }
      }
    }
  }
}
