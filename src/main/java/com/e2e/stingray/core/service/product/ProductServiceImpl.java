/*
 * Product store operations that pass each call straight to the injected product DAO with no checks
 * or changes of their own, so null ids or duplicate products behave however the DAO handles them.
 */
package com.e2e.stingray.core.service.product;

import com.e2e.stingray.core.data.dao.product.ProductDao;
import com.e2e.stingray.core.data.model.product.Product;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

/**
 * Product service
 * 
 *
 */
@ApplicationScoped
public class ProductServiceImpl implements ProductService {

	@Inject
	private ProductDao productDao;
	
	@Override
	public void addProduct(Product product) {
		productDao.insert(product);
	}

	@Override
	public Product retrieveProduct(String id) {
		return productDao.find(id);
	}

	@Override
	public Iterable<Product> retrieveProducts() {
		return productDao.find();
	}

	@Override
	public void removeProduct(String id) {
		productDao.remove(id);
	}

}
