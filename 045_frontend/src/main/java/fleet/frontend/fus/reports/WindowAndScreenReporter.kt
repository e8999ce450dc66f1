/*
 * Gathers the window manager's window and screen statistics and logs them as one usage event. The
 * transactor's meta supplies the window manager; if it has none, nothing is logged. The counts and
 * sizes are read inside invokeAndWait on that window manager and stored in a ReportData. The event
 * is logged only after that block has returned.
 */
package fleet.frontend.fus.reports

import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.FieldsValues
import fleet.common.fus.StateReporter
import fleet.common.fus.StateReporterType
import fleet.common.logVararg
import fleet.dock.connectors.fus.FieldValue
import fleet.frontend.WindowManagerKernelKey
import fleet.kernel.transactor
import elnovia.ui.loop.invokeAndWait
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.ScreenPropertyKeys
import elnovia.windowManagement.extensions.devicePixelRatio
import elnovia.windowManagement.extensions.screen
import elnovia.windowManagement.extensions.screens
import elnovia.windowManagement.extensions.size
import elnovia.windowManagement.extensions.windows

internal class WindowAndScreenReporter : StateReporter {
    override val group: EventLogGroup
        get() = WindowReports.WindowGroup

    override val type: StateReporterType = StateReporterType.application

    /**
     * Holds the values read inside the invokeAndWait block so they can be logged after it.
     */
    data class ReportData(
        val screens: Int,
        val usedScreens: Int,
        val windowSizes: List<FieldsValues>,
        val screenSizes: List<Float?>
    )

    override suspend fun report() {
        val transactor = transactor()
        val windowManager = transactor.meta[WindowManagerKernelKey] as WindowManager? ?: return
        /**
         * This is only read after invokeAndWait returns, which relies on the block having run and
         * assigned it.
         */
        lateinit var data: ReportData
        // window and screen state is collected on the render loop
        invokeAndWait(windowManager) {
            val windows = windowManager.windows
            val screensCount = windowManager.screens.toList().size
            // Windows are grouped by their screen's name, so windows on screens A, A and B give 2.
            val usedScreensCount = windows
                .map { it.screen[ScreenPropertyKeys.name] }
                .distinct()
                .size
            // Each window produces one field value. Screen dimensions are cut to whole numbers by
            // toInt.
            val windowSizes = windows.map {
                WindowReports.WindowsField.buildValue {
                    this.screenWidth = it.screen.size.width.toInt()
                    this.screenHeight = it.screen.size.height.toInt()
                    this.windowX = it.size.width.roundToPow10(2)
                    this.windowY = it.size.height.roundToPow10(2)
                    this.devicePixelRatio = it.devicePixelRatio.toFloat().roundToDecPlaces(2)
                }
            }
            // A screen without a pixel ratio adds a null entry, so this list has one entry per
            // screen.
            val screenSizes = windowManager.screens.map { screen ->
                screen.devicePixelRatio?.let { it.toFloat().roundToDecPlaces(2) }
            }
            data = ReportData(screensCount, usedScreensCount, windowSizes, screenSizes)
        }
        WindowReports.Event.logVararg(
            *arrayOf(
                FieldValue(WindowReports.ScreenCountField, data.screens),
                FieldValue(WindowReports.UsedScreenCountField, data.usedScreens),
                FieldValue(WindowReports.WindowsField, data.windowSizes.map { it.data }),
                FieldValue(WindowReports.ScreensField, data.screenSizes),
            )
        )
    }

}
