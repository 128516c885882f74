/*
 * Implementations build a generic type's serializer from serializers already resolved for its type
 * arguments.
 */
package app.serializer

import kotlinx.serialization.KSerializer

/** Gives the serializer for a type from the serializers of its type arguments. */
abstract class SerializerProvider {
    abstract fun serializerFor(typeArgumentsSerializers: List<KSerializer<*>>): KSerializer<*>
}
