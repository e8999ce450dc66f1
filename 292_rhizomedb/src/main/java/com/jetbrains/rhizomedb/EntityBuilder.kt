package com.jetbrains.rhizomedb

/** A builder whose target is typed by the entity it fills: `EntityBuilder<E> { it[Attr] = value }`. */
@JvmName("typedEntityBuilder")
fun <E : Entity> EntityBuilder(function: (EntityBuilder.Target<E>) -> Unit): EntityBuilder =
  object : EntityBuilder {
    override fun build(target: EntityBuilder.Target<*>) {
      @Suppress("UNCHECKED_CAST")
      function(target as EntityBuilder.Target<E>)
    }
  }
