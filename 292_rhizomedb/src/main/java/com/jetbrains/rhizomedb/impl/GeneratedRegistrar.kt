package com.jetbrains.rhizomedb.impl

import kotlin.reflect.KClass

/** Names the generated [SchemaRegistrar] of the annotated entity class. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class GeneratedRegistrar(val registrar: KClass<out SchemaRegistrar>)
