package org.jetbrains.gradle.compose.multiplatform.preview.ksp

import com.google.devtools.ksp.symbol.KSClassDeclaration
import com.google.devtools.ksp.symbol.KSFile
import com.squareup.kotlinpoet.FileSpec

/** An actual class keeps the simple name of its expect class. */
internal fun actualClassName(classDeclaration: KSClassDeclaration): String = classDeclaration.simpleName.asString()

/** The generated file holding the actuals of [file]: same package, named after the source file. */
internal fun createTopLevelFile(file: KSFile): FileSpec.Builder =
  FileSpec.builder(file.packageName.asString(), file.fileName.removeSuffix(".kt") + "Actual")
