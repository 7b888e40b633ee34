/*
 * SSH change configuration in which entries with a command are command templates and entries
 * without one are their arguments, linked by parent and ordered by seq. buildCommand turns a
 * ConfigChange into a command line: it parses the value into named arguments, strips a leading "#"
 * from each, and replaces every $name token in the template. The runner, prompt and line separator
 * are held here for whatever sends the commands.
 */
package com.e2e.stingray.core.data.model.changemanagement;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class SshChangeConfig extends ChangeConfig<SshConfigData> {

	/**
	 * A token is either "$" followed by word characters, colons or ".word" parts, or a run of text
	 * without "$". For example, "set $a.b x" splits into "set ", "$a.b" and " x".
	 */
	private static final Pattern TOKEN = Pattern.compile("([$](?:(?:[\\w:])|(?:\\.\\w))+|[^$]+)");

	private CommandRunner commandRunner;

	private String prompt;
	private String lineSeparator;

	public CommandRunner getCommandRunner() {
		return commandRunner;
	}

	public void setCommandRunner(CommandRunner commandRunner) {
		this.commandRunner = commandRunner;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public String getLineSeparator() {
		return lineSeparator;
	}

	public void setLineSeparator(String lineSeparator) {
		this.lineSeparator = lineSeparator;
	}

	public List<SshConfigData> getCommands() {
		return getConfigData().stream()
							  .filter(d -> d.getCommand() != null)
							  .collect(Collectors.toList());
	}

	/**
	 * Every entry without a command must have a non-null parent, or equals throws here.
	 */
	public List<SshConfigData> getArgs(SshConfigData command) {
		return getConfigData().stream()
							  .filter(d -> d.getCommand() == null && d.getParent()
																	  .equals(command.getName()))
							  .sorted(this::compareBySeq)
							  .collect(Collectors.toList());
	}

	public String buildCommand(ConfigChange change) {
		Map<String, String> args = parseArgs(change.getValue());
		// replace only changes values, so updating the map while iterating over it is allowed.
		args.forEach((k, v) -> args.replace(k, getValue(v)));
		return buildCommand(getConfigData(change.getData()), args);
	}

	private String buildCommand(SshConfigData data, Map<String, String> args) {
		StringBuilder sb = new StringBuilder();
		// replace each $name token with its argument value
		Matcher m = TOKEN.matcher(data.getCommand());
		while (m.find()) {
			String s = m.group();
			// A "$name" token becomes the argument stored under name, so "show $if" with if=eth0
			// gives "show eth0". A missing argument is appended as "null".
			if (s.charAt(0) == '$') {
				s = args.get(s.substring(1));
			}
			sb.append(s);
		}
		return sb.toString();
	}

	private static String getValue(String value) {
		// strip a leading #
		return value.startsWith("#") ? value.substring(1) : value;
	}

}
