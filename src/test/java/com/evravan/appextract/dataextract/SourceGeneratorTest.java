/*
 * Runs the two source generators with user.dir pointed at a temporary folder. The folder is laid
 * out like the module's source tree. The generated Java text is then checked for the table
 * annotation, class header, one field and its setter and getter. The before and after hooks swap
 * user.dir and restore it, so each generator's main must resolve its output through that property.
 */
package com.evravan.appextract.dataextract;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The developers' generators, run as the README says: from the folder that holds the module folder appextract. */
class SourceGeneratorTest {

	/**
	 * JUnit gives each test a fresh folder and removes it afterwards, so the two generators never
	 * see each other's output.
	 */
	@TempDir
	Path workingDir;
	private String userDir;

	@BeforeEach
	void enterWorkingDir() throws Exception {
		Files.createDirectories(workingDir.resolve("appextract/src/com/evravan/appextract/dataextract"));
		// The real user.dir is kept so the after hook can restore it; otherwise later tests in the
		// same JVM would resolve paths inside a removed folder.
		userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", workingDir.toString());
	}

	@AfterEach
	void leaveWorkingDir() {
		System.setProperty("user.dir", userDir);
	}

	@Test
	void entityFromTable() throws Exception {
		// The generator takes no arguments; its output is found relative to the redirected
		// user.dir.
		SourceGenerator.main(new String[0]);
		String source = Files.readString(
				workingDir.resolve("appextract/src/com/evravan/appextract/dataextract/entity/DeJoinEO.java"));
		assertTrue(source.contains("@Table(name=\"XTR_DE_JOINS\")"), source);
		assertTrue(source.contains("public final class DeJoinEO implements NonObfuscator"), source);
		// The match is on exact text, including newline and tab indentation, so changing the
		// generator's layout breaks these checks.
		assertTrue(source.contains("@Column(name=\"JOIN_TYPE\")\n\tprivate String joinType;"), source);
		assertTrue(source.contains("public void setJoinType(String joinType) {\n\t\tthis.joinType = joinType;"), source);
		assertTrue(source.contains("public String getJoinType() {\n\t\treturn this.joinType;"), source);
	}

	@Test
	void voFromEntity() throws Exception {
		VOSourceGenerator.main(new String[0]);
		String source = Files.readString(
				workingDir.resolve("appextract/src/com/evravan/appextract/dataextract/vo/DataExtractJoinVO.java"));
		assertTrue(source.contains("public final class DataExtractJoinVO implements Serializable"), source);
		// The value object's field carries the entity property name joinType, not the column name
		// JOIN_TYPE.
		assertTrue(source.contains("@EntityProperty(columnName=\"joinType\")\n\tprivate String joinType;"), source);
		assertTrue(source.contains("public void setJoinType(String joinType) {\n\t\tthis.joinType = joinType;"), source);
		assertTrue(source.contains("public String getJoinType() {\n\t\treturn this.joinType;"), source);
	}
}
