package com.e2e.stingray.core.data.model;

import java.io.Serializable;

/**
 * Base class for all model objects
 * 
 *
 */
public abstract class Model implements Serializable
{
}
