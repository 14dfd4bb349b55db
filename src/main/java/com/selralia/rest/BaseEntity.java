package com.selralia.rest;

/**
 * Base class for all DTOs.
 *
 */
public abstract class BaseEntity {

}
