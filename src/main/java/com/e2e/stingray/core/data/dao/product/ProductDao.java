package com.e2e.stingray.core.data.dao.product;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.product.Product;

/**
 * Products use only the generic Dao operations and need no extra queries.
 */
public interface ProductDao extends Dao<Product> {

}
