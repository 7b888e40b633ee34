package com.e2e.stingray.core.service.product;

import com.e2e.stingray.core.data.model.product.Product;

/**
 * Product service interface
 * 
 *
 */
public interface ProductService {

	/**
	 * Adds the given product to the store
	 * 
	 * @param product to add
	 */
	void addProduct(Product product);
	
	/**
	 * Retrieves the product with the given id
	 * 
	 * @param id product identifier
	 * @return product
	 */
	Product retrieveProduct(String id);
	
	/**
	 * Retrieves all products in the store
	 * @return all products
	 */
	Iterable<Product> retrieveProducts();
	
	/**
	 * Removes the product with the given id from the store
	 * 
	 * @param id product identifier
	 */
	void removeProduct(String id);
}
