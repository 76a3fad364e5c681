/*
 * Stand-in for the platform's HibernateUtils: Hibernate sessions on the repository database (settings
 * repository.url/user/password), with every @Entity class of the com.evravan packages on the classpath
 * mapped. The schema is applied by scripts/db, so nothing is generated here.
 */
package com.evravan.base.db;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.persistence.Converter;
import javax.persistence.Entity;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

import com.evravan.base.constants.Settings;

public final class HibernateUtils {

	private static final String ROOT_PACKAGE = "com/evravan/";

	private static SessionFactory sessionFactory;
	/** Hibernate's own warnings (deprecated Criteria API) are kept out of the module's output. */
	private static final java.util.logging.Logger HIBERNATE_LOG = java.util.logging.Logger.getLogger("org.hibernate");

	static {
		HIBERNATE_LOG.setLevel(java.util.logging.Level.SEVERE);
	}

	private HibernateUtils() {
	}

	public static Session getHibernateSession(int organizationId) {
		return getSessionFactory().openSession();
	}

	private static synchronized SessionFactory getSessionFactory() {
		if (sessionFactory == null) {
			Configuration configuration = new Configuration();
			configuration.setProperty("hibernate.connection.driver_class", "org.postgresql.Driver");
			configuration.setProperty("hibernate.connection.url", Settings.get("repository.url"));
			configuration.setProperty("hibernate.connection.username", Settings.get("repository.user"));
			configuration.setProperty("hibernate.connection.password", Settings.get("repository.password"));
			configuration.setProperty("hibernate.dialect", "org.hibernate.dialect.PostgreSQL10Dialect");
			configuration.setProperty("hibernate.query.sql.jdbc_style_params_base", "true");
			for (Class<?> mappedClass : findMappedClasses()) {
				configuration.addAnnotatedClass(mappedClass);
			}
			sessionFactory = configuration.buildSessionFactory();
		}
		return sessionFactory;
	}

	/** Classes under com.evravan annotated @Entity (or @Converter), from class directories and jars. */
	private static Iterable<Class<?>> findMappedClasses() {
		ClassLoader classLoader = HibernateUtils.class.getClassLoader();
		TreeSet<String> classNames = new TreeSet<>();
		try {
			Enumeration<URL> roots = classLoader.getResources(ROOT_PACKAGE);
			while (roots.hasMoreElements()) {
				URL root = roots.nextElement();
				if (root.getProtocol().equals("file")) {
					File directory = new File(URLDecoder.decode(root.getPath(), StandardCharsets.UTF_8.name()));
					collect(directory, ROOT_PACKAGE, classNames);
				} else {
					URLConnection urlConnection = root.openConnection();
					urlConnection.setUseCaches(false);
					if (urlConnection instanceof JarURLConnection) {
						try (JarFile jarFile = ((JarURLConnection) urlConnection).getJarFile()) {
							Enumeration<JarEntry> entries = jarFile.entries();
							while (entries.hasMoreElements()) {
								String name = entries.nextElement().getName();
								if (name.startsWith(ROOT_PACKAGE) && name.endsWith(".class")) {
									classNames.add(name);
								}
							}
						}
					}
				}
			}
		} catch (Exception exception) {
			throw new IllegalStateException("Cannot scan the classpath for entities", exception);
		}
		List<Class<?>> mappedClasses = new ArrayList<>();
		for (String classFile : classNames) {
			String className = classFile.substring(0, classFile.length() - ".class".length()).replace('/', '.');
			try {
				Class<?> candidate = Class.forName(className, false, classLoader);
				if (candidate.isAnnotationPresent(Entity.class) || candidate.isAnnotationPresent(Converter.class)) {
					mappedClasses.add(candidate);
				}
			} catch (ClassNotFoundException | LinkageError exception) {
				// a class whose dependencies are absent is not an entity of this repository
			}
		}
		return mappedClasses;
	}

	private static void collect(File directory, String path, TreeSet<String> classNames) {
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				collect(file, path + file.getName() + "/", classNames);
			} else if (file.getName().endsWith(".class")) {
				classNames.add(path + file.getName());
			}
		}
	}
}
