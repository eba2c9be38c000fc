/*
 * Result type holding either an error or a success value, built with the top-level error and
 * success functions.
 */
package com.drabenex.xmediator.core.domain.core

sealed class Either<out E, out S> {
    data class Error<out E>(val error: E) : Either<E, Nothing>()
    data class Success<out S>(val value: S) : Either<Nothing, S>()
}

fun <E> error(error: E): Either<E, Nothing> = Either.Error(error)

fun <S> success(value: S): Either<Nothing, S> = Either.Success(value)
