/*
 * Application-scoped service that hands each change-template operation straight to the injected
 * ChangeTemplateDao, with no checks or caching of its own. Templates are addressed by name, and an
 * update takes that name from the template it is given.
 */
package com.e2e.stingray.core.service.changemanagement;

import com.e2e.stingray.core.data.dao.changemanagement.ChangeTemplateDao;
import com.e2e.stingray.core.data.model.changemanagement.ChangeTemplate;
import com.e2e.stingray.core.data.model.changemanagement.ChangeType;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class ChangeTemplateServiceImpl implements ChangeTemplateService {

	@Inject
	private ChangeTemplateDao changeTemplateDao;

	@Override
	public void addChangeTemplate(ChangeTemplate changeTemplate) {
		changeTemplateDao.insert(changeTemplate);
	}

	@Override
	public ChangeTemplate retrieveChangeTemplate(String name) {
		return changeTemplateDao.find(name);
	}

	@Override
	public Iterable<ChangeTemplate> retrieveChangeTemplates() {
		return changeTemplateDao.find();
	}

	@Override
	public Iterable<ChangeTemplate> retrieveChangeTemplatesByType(ChangeType changeType) {
		return changeTemplateDao.findByType(changeType);
	}

	@Override
	public void updateChangeTemplate(ChangeTemplate changeTemplate) {
		// The stored key is taken from the template's own name, so that name decides which record
		// is replaced.
		changeTemplateDao.update(changeTemplate.getName(), changeTemplate);
	}

	@Override
	public void removeChangeTemplate(String name) {
		changeTemplateDao.remove(name);
	}
}
