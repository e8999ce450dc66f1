/*
 * Gathers the example galleries into one list sorted by name, and hands out loaders that read an
 * example's source text from this module's resources. The two parts share no state; each loader is
 * a standalone lambda.
 */
package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery

object ElnoviaExamples {
  /**
   * Each call runs every builder again. The grouping comments inside listOf only order the source,
   * because sortedBy reorders by name; being stable, it keeps listing order for galleries with
   * equal names.
   */
  fun elnoviaExamples(): List<Gallery> =
    listOf(

      // Compose examples
      composeIntrinsicsExamples(),
      composeTextExamples(),
      composeAlignmentLinesExamples(),
      composePointerInputModifiersExamples(),
      composeModifiersExamples(),
      composeLayoutExamples(),
      composeLazyLayoutExamples(),
      composeBlendModesGallery(),
      composeRuntimeExamples(),
      composeImageExamples(),

      // Existing examples
      rainbowList(),
      colorSparks(),
      enhance(),
      tableViewExamples(),
      notebookExample(),
      layoutExamples(),
      textExamples(),
      typographyExamples(),
      textBugsExamples(),
      bannersExamples(),
      buttonExamples(),
      linksExamples(),
      toastExamples(),
      toolbarExamples(),
      checkboxExamples(),
      comboBoxExamples(),
      textInputExamples(),
      reactivityExamples(),
      componentsExamples(),
      popupExamples(),
      contextMenuTestExamples(),
      animationExamples(),
      progressExamples(),
      segmentedControlExamples(),
      shadowExamples(),
      borderExamples(),
      alertsExamples(),
      listViewGallery(),
      listLazyApproximationExamples(),
      listIncrementalScrollExamples(),
      treeViewGallery(),
      editorViewGallery(),
      splitExamples(),
      lazyConstraint(),
      lottieExample(),
      tooltipExamples(),
      scrollPreserverExamples(),
      nestedScrollingExamples(),
      focusTraversalExamples(),
      vsyncTesterExamples(),
      shaderExample(),
      htmlExample(),
      windowManagerExamples(),

      trimmedTextExamples(),

    )
    .sortedBy { it.name }


  // Reads an example's source from the module resources under /elnovia/ui/examples/
  internal fun sourceCodeForFile(fileName: String): () -> String? {
    // The read happens each time the returned lambda runs, not here, so nothing is loaded until
    // asked. The lookup uses the module of this object's class, so the file must be packaged in
    // that module.
    return { ->
      val inputStream = this::class.java.module.getResourceAsStream("/elnovia/ui/examples/$fileName")
      // A missing resource gives a null stream, so the lambda returns null instead of throwing.
      // Bytes are decoded as UTF-8, and the stream is closed after reading.
      inputStream?.use { it.readAllBytes().decodeToString() }
    }
  }
}
