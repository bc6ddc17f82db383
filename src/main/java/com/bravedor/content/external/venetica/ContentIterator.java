package com.bravedor.content.external.venetica;

import com.bravedor.Util;
import com.bravedor.content.RichDocument;
import com.bravedor.content.exception.InterfaceException;
import com.bravedor.content.iIterator;
import com.venetica.vbr.client.Content;
import com.venetica.vbr.client.InvalidRepositoryException;
import com.venetica.vbr.client.ItemFinder;
import com.venetica.vbr.client.LogonException;
import com.venetica.vbr.client.Property;
import com.venetica.vbr.client.RepoItemHandle;
import com.venetica.vbr.client.Repository;
import com.venetica.vbr.client.SimpleResultSet;
import com.venetica.vbr.client.User;
import com.venetica.vbr.client.VeniceBridgeException;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import javax.naming.Context;

/**
 * Lists the configured folders depth-first, queues content ids on a stack, and caches one parsed
 * document in lastContent between value and version calls. All of this is mutable per-instance
 * state, including a SimpleDateFormat, so one instance must not be driven from several threads.
 */
public class ContentIterator implements iIterator
{
	/**
	 * If we are in debug mode, print the message
	 */
	private void debug(String msg)
	{
		if (debug)
			Util.println(msg);
	}



	////////////////////
	// iterator state //
	////////////////////

	/**
	 * a stack of content ids for later processing
	 */
	private Stack itemQueue = new Stack();

	/**
	 * a stack of folders waiting to be processed
	 */
	private Stack folderQueue = new Stack();

	/**
	 * Handle to the current repository for this instance of the iterator.
	 */
	private Repository repo = null;

	/**
	 * High-level repository interface (User object for Venetica)
	 */
	private User repoUser = null;

	/**
	 * The finder we use to get the contents of the repository
	 * A better name would be "directory iterator"
	 */
	private ItemFinder finder = null;

	/**
	 * the last content item we read -- this stuff makes the "hidden feature"
	 * iteration work.
	 * (the content id used as the key for this table is different from the
	 * id used for iteration in the notes case because it includes the file name
	 * for all individual files inside the notes doc)
	 */
	private HashMap lastContent = new HashMap();

	/**
	 * our key in lastContent to indicate the last seen content object id
	 */
	private String idKey = "key in lastContent to indicate the id of this content item";

	/**
	 * our key in lastContent to indicate the current version of the last seen content object
	 */
	private String versionKey = "key in lastContent to indicate the version of this content item";

	/**
	 * our key in lastContent to indicate the content object itself
	 */
	private String contentKey = "key in lastContent to indicate the content item itself";

	/**
	 * our key in lastContent to indicate the attachment file names
	 */
	private String attachmentNamesKey = "key in lastContent to indicate the attachment file names";

	/**
	 * Used to print debugging information
	 */
	private boolean debug;

	/**
	 * true if the iterator should stop listing a folder
	 * after the first content item found in it
	 */
	private boolean vbr_display_only;

	/**
	 * Parameters we get from content source config file
	 */
	private String vbr_jndi_client_provider;
	private String vbr_user;
	private String vbr_password;
	private String vbr_url_prefix;
	private String vbr_content_source_type;
	private String vbr_repository;
	private Vector vbr_folder = new Vector();
	private Vector vbr_output_feature = new Vector();
	private boolean vbr_separate_attachment = true;
	private String vbr_attachment_feature = "";
	private String vbr_attachment_name_in_feature="";
	private Vector vbr_reject = new Vector();
	/**
	 * 0 means unlimited; only positive configured values replace it.
	 */
	private int vbr_doc_limit = 0;

	/**
	 * The mapping from vbr feature to bravedor feature
	 */
	private HashMap vbr2iphrase = new HashMap();

	/**
	 * Documents already visited (list to keep us from iterating in loops)
	 */
	private HashMap visited = new HashMap();

	/**
	 * Date formatter used to convert time stamps to text
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Internally used metadata field holding the ID of the document
	 */
	private String contentIDKey = "__ContentID";

	/**
	 * Internally used metadata field holding its creation date
	 */
	private String creationDateKey = "__CreationDate";

	/**
	 * Username of the user who revised the item
	 */
	private String revisionUserKey = "__RevisionUser";

	/**
	 * Date of the last revision of the item
	 */
	private String revisionDateKey = "__RevisionDate";

	/**
	 * the name of the document, treated as single-valued
	 */
	private String nameKey = "__Name";

	/**
	 * A URL for this document for viewing in the web
	 */
	private String httpUrlKey = "__HttpUrlKey";

	/**
	 * A URL to open this document in locally installed Notes
	 */
	private String notesUrlKey = "__NotesUrlKey";

	/**
	 * Files inside a Notes document are identified by appending ":$FILE:<filename>"
	 * to the content ID of the Notes document.
	 * This constant stores this separator string.
	 */
	private String notesAttachmentSeparator = ":$FILE:";

	/**
	 * number of document processed so far
	 */
	private int numDocProcessed = 0;


	///////////////////////
	// CLASS INITIALIZER //
	///////////////////////


	/**
	 * Constructor for content iterator
	 * The argument "config" is a key-value lookup table which was created by (effectively) reading
	 * the contentSource config file. It is up to this method to interpret it and initialize its
	 * state accordingly. Missing required fields or unparsable values are reported as
	 * configuration errors.
	 */
	public ContentIterator(HashMap config, boolean debug, boolean vbr_display_only) throws InterfaceException
	{
		//
		// Fill in parameters and do syntactic and semantic checking
		//

		// a list of attributes we get from the config file
		Vector attr_name = new Vector();
		// a list of feature mappings
		Vector vbr_feature_mapping = new Vector();
		this.debug = debug;
		this.vbr_display_only = vbr_display_only;

		// list of attributes that should exist
		// (note that some of these are optional)
		attr_name.addElement("vbr_jndi_client_provider");
		attr_name.addElement("vbr_user");
		attr_name.addElement("vbr_password");
		attr_name.addElement("vbr_url_prefix");
		attr_name.addElement("vbr_content_source_type");
		attr_name.addElement("vbr_repository");
		attr_name.addElement("vbr_attachment_feature");
		attr_name.addElement("vbr_attachment_name_in_feature");
		attr_name.addElement("vbr_folder");
		attr_name.addElement("vbr_output_feature");
		attr_name.addElement("vbr_feature_mapping");
		attr_name.addElement("vbr_reject");
		attr_name.addElement("vbr_separate_attachment");
		attr_name.addElement("vbr_doc_limit");

		// read attributes one at a time
		for (int i = 0; i < attr_name.size(); i++)
		{
			String aname = (String) attr_name.elementAt(i);
			// Every attribute except the six optional ones named in the else branch must be
			// present, or a config error is raised.
			if (config.containsKey(aname))
			{
				Object aval = config.get(aname);
				try
				{
					if (aval instanceof String)
					{
						aval = Util.trim((String) aval);

						if (aname.equals("vbr_jndi_client_provider"))
							vbr_jndi_client_provider = (String) aval;
						else if (aname.equals("vbr_user"))
							vbr_user = (String) aval;
						else if (aname.equals("vbr_password"))
							vbr_password = (String) aval;
						else if (aname.equals("vbr_url_prefix"))
							vbr_url_prefix = (String) aval;
						else if (aname.equals("vbr_content_source_type"))
							vbr_content_source_type = (String) aval;
						else if (aname.equals("vbr_repository"))
							vbr_repository = (String) aval;
						else if (aname.equals("vbr_attachment_feature"))
							vbr_attachment_feature = (String)aval;
						else if (aname.equals("vbr_attachment_name_in_feature"))
							vbr_attachment_name_in_feature = (String)aval;
						else if (aname.equals("vbr_folder"))
							vbr_folder.add(aval);
						else if (aname.equals("vbr_output_feature"))
							vbr_output_feature.add(aval);
						else if (aname.equals("vbr_feature_mapping"))
							vbr_feature_mapping.add(aval);
						else if (aname.equals("vbr_reject"))
							vbr_reject.add(aval);
						else if (aname.equals("vbr_separate_attachment"))
						{
				            // Only the integer 0 turns separate attachments off; any other integer
				            // leaves them on, and a non-integer becomes a parse error.
				            int separate = (new Integer((String)aval)).intValue();
				            if(separate == 0)
				            	vbr_separate_attachment = false;
						}
						else if (aname.equals("vbr_doc_limit"))
						{
				            // Zero or negative values leave vbr_doc_limit at 0, which means no
				            // limit.
				            int limit = (new Integer((String)aval)).intValue();
				            if(limit > 0)
				            	vbr_doc_limit = limit;
						}
					}
					else if(aval instanceof Vector)
					{
						if (aname.equals("vbr_folder"))
						{
							// Folder elements are kept as given, untrimmed; the folder loop below
							// accepts String or Vector entries.
							for(int k=0; k<((Vector)aval).size();k++)
								vbr_folder.add(((Vector)aval).elementAt(k));
						}
						else if (aname.equals("vbr_output_feature"))
						{
							for(int k=0; k<((Vector)aval).size();k++)
								vbr_output_feature.add(Util.trim((String)((Vector)aval).elementAt(k)));
						}
						else if (aname.equals("vbr_feature_mapping"))
							vbr_feature_mapping.addAll((Vector)aval);
						else if (aname.equals("vbr_reject"))
							vbr_reject.addAll((Vector)aval);
						else
						{
							// This is thrown inside the try, so the catch below rethrows it as the
							// parse error for this attribute.
							throw new InterfaceException("Config error in contentSource file", "Can not have multiple values for attribute: "+aname, null, null, "Please check the value of: "+aname, false, true);
						}
					}
				}
				catch (Exception e)
				{
					throw new InterfaceException("Config error in contentSource file", "Can not parse value for attribute: "+aname+"("+aval+")", null, null, "Please check the value of: "+aname, false, true);
				}
			}
			else if (!aname.equals("vbr_feature_mapping") && (!aname.equals("vbr_separate_attachment")) && (!aname.equals("vbr_reject")) && (!aname.equals("vbr_doc_limit")) && (!aname.equals("vbr_attachment_feature")) && (!aname.equals("vbr_attachment_name_in_feature")))
				throw new InterfaceException("Config error in contentSource file", "Content source config does not have attribute: "+aname, null, null, "Please specify: "+aname, false, true);
		}
		// The attribute is required, so it is non-null here; since only "notes" passes, the
		// notes-only branches elsewhere always run.
		if (!vbr_content_source_type.equals("notes"))
			throw new InterfaceException("content source type error", "vbr_content_source_type must be notes now", null, null, null, false, true);

		// Parse feature mapping
		for (int i = 0; i < vbr_feature_mapping.size(); i++)
		{
			String line = ((String)vbr_feature_mapping.get(i)).trim();
			if (line.length() == 0) continue;

			String[] columns = null;
			try
			{
				// A line must split into exactly two columns; anything else is reported as an
				// invalid line.
				Vector columnList = Util.split(line, ' ');
				columns = new String[columnList.size()];
				if (columns.length != 2)
					throw new Exception();
				for(int j=0;j<columns.length;j++)
					columns[j] = (String)columnList.elementAt(j);
			}
			catch (Exception e)
			{
				throw new InterfaceException("Invalid line in contentSource file", "line: " + line);
			}

			// first column is output feature, second is for bravedor
			String ofeature = columns[0];
			String sfeature = columns[1];

			if(ofeature == null || sfeature == null)
				continue;

			if (!vbr_output_feature.contains(ofeature))
			{
				throw new InterfaceException ("Config error in contentSource file", ofeature, "in vbr_feature_mapping: "+line, ofeature+" is not specified by any vbr_output_feature", "Please check the values", false, true);
			}

			// Each source feature maps at most once, but several source features may share one
			// target.
			if (!vbr2iphrase.containsKey(ofeature))
			{
				vbr2iphrase.put(ofeature, sfeature);
			}
			else
			{
				throw new InterfaceException ("Config error in contentSource file", ofeature, "in vbr_feature_mapping: "+line, ofeature+" is already mapped into "+(String)vbr2iphrase.get(ofeature), "Please check the values", false, true);
			}
		}

		// The attachment features must name an output feature or a mapping target, because
		// getValue matches them against the requested feature name.
		if(!vbr_attachment_feature.equals(""))
		{
			if(    !vbr_output_feature.contains(vbr_attachment_feature)
				&& !vbr2iphrase.values().contains(vbr_attachment_feature))
				throw new InterfaceException ("Config error in contentSource file", "vbr_attachment_feature \""+vbr_attachment_feature+"\" should be one of vbr_output_feature "+vbr_output_feature+", or a mapped feature specified by vbr_feature_mapping "+vbr2iphrase.values(), null, null, "Please check the value of: "+vbr_attachment_feature, false, true);
		}

		if(! vbr_attachment_name_in_feature.equals(""))
		{
			if (    !vbr_output_feature.contains(vbr_attachment_name_in_feature)
				 && !vbr2iphrase.values().contains(vbr_attachment_name_in_feature))
				throw new InterfaceException ("Config error in contentSource file", "vbr_attachment_name_in_feature \""+vbr_attachment_name_in_feature+"\" should be one of vbr_output_feature "+vbr_output_feature+", or a mapped feature specified by vbr_feature_mapping "+vbr2iphrase.values(), null, null, "Please check the value of: "+vbr_attachment_name_in_feature, false, true);
		}

		// if vbr_reject is of the form "^abc$", transform it to "11abc"
		// "^abc" becomes "10abc", "abc$" becomes "01abc" and "abc" becomes "00abc"
		for (int i = 0; i < vbr_reject.size(); i++)
		{
			String pattern;
			// Each entry is removed and reinserted at the same index, so the order is kept and
			// every stored entry carries the two-flag prefix that reject() decodes. For example
			// "^abc" becomes "10abc" and "abc$" becomes "01abc".
			Object reject_entry = vbr_reject.remove(i);
			if (reject_entry instanceof Vector)
			{
				if(!(((Vector)reject_entry).elementAt(0) instanceof String)) continue;
				pattern = (String) ((Vector)reject_entry).elementAt(0);
			}
			else if (reject_entry instanceof String)
			{
				pattern = (String) reject_entry;
				// String entries pass through Util.replace before the anchors are checked; Vector
				// entries use only their first element.
				pattern = Util.replace(pattern, "[$]", "$");
			}
			else
			{
				continue;
			}

			String incl_first = "0";
			String incl_end = "0";
			if (pattern.startsWith("^"))
			{
				incl_first = "1";
				pattern = pattern.substring(1);
			}
			if (pattern.endsWith("$"))
			{
				incl_end = "1";
				pattern = pattern.substring(0, pattern.length() - 1);
			}
			vbr_reject.add(i, incl_first + incl_end + pattern);
		}
		/*
		 * Check for any error; If everything is fine then login and we are done
		 */

		//////////////////////////
		// Connect to the VBR API //
		//////////////////////////

		Util.note("Connecting to the Bridge Server");
		try
		{
			repoUser = new User();
			repoUser.setJNDIProperty(Context.INITIAL_CONTEXT_FACTORY,
				                     "org.jnp.interfaces.NamingContextFactory");
			repoUser.setJNDIProperty(Context.PROVIDER_URL, vbr_jndi_client_provider);
			repoUser.initialize();
		}
		catch (Exception ex)
		{
			throw new InterfaceException("Bridge error", "Can not connect to bridge server", null, null, null, false, true);
		}

		///////////////////////////////
		// Get a handle to the repo object //
		///////////////////////////////

		Util.note("Retrieving the repository: " + vbr_repository);
		try
		{
			repo = repoUser.getRepositoryByID(vbr_repository);
		}
		catch (InvalidRepositoryException ex)
		{
			throw new InterfaceException("invalid user", ex.toString(), null, null, null, false, true);
		}
		catch (Exception ex)
		{
			throw new InterfaceException("can not retrieve repository", ex.toString(), null, null, null, false, true);
		}

		/////////////////
		// Logon to the repo //
		/////////////////

		Util.note("Logging into " + vbr_repository + " as " + vbr_user);
		try
		{
			repo.logon(vbr_user, vbr_password, "");
			debug("Logged in! Logon ID is " + repo.getLogonID() + ".");
		}
		catch (LogonException ex)
		{
			throw new InterfaceException("Can not logon", ex.toString(), null, null, null, false, true);
		}

		/////////////////////////////////////
		// make sure this repo uses folders //
		/////////////////////////////////////

		Util.note("Verifying folder support");
		try
		{
			// An InterfaceException thrown here is also caught below and rewrapped with its text.
			if (!repo.getRepositoryProfile().getUsesFolders())
				throw new InterfaceException("Repository error",
								             "The repository " + vbr_repository +
								             " does not support foldering", null, null, null, false, true);
		}
		catch (Exception ex)
		{
			throw new InterfaceException("Error when verify using folders", ex.toString());
		}

		/////////////////////////
		// create folder iterator  //
		/////////////////////////


		Util.note("Initializing iterator queue");

		finder = repo.createItemFinder(); // finder
		finder.addSelectionProperties(null); // all fields

		for (int i = 0; i < vbr_folder.size(); ++i)
		{
			String foldername = null;
			Object foldername_obj = vbr_folder.elementAt(i);
			// A Vector entry uses its first element; a String entry goes through Util.replace
			// first, as reject entries do.
			if (foldername_obj instanceof Vector)
			{
				if(!(((Vector)foldername_obj).elementAt(0) instanceof String)) continue;
				foldername = (String)((Vector)foldername_obj).elementAt(0);
			}
			else if (foldername_obj instanceof String)
				foldername = Util.replace((String)foldername_obj, "[$]","$");
			else
				continue;

			RepoItemHandle current_folder = null;
			try
			{
				// item type 2: folder
				current_folder = new RepoItemHandle(vbr_repository, foldername, 2);
			}
			catch (Exception e)
			{
				throw new InterfaceException("Can not get folder: "+foldername, e.toString(), null, null, null, false, true);
			}

			if (current_folder != null)	folderQueue.add(current_folder);
		}

		// Make sure that there is at least one valid repository to iterate
		if (folderQueue.empty())
		{
			// At least one folder must be queued, or construction fails.
			throw new InterfaceException ("no valid folder specified", "no valid folder specified", null, null, null, false, true);
		}
	}

	/**
	 * This function parse the content, using the key "identifier".
	 * It will get all the reserved keys and the output features
	 */
	private void parseContent(Content content, String identifier) throws InterfaceException
	{
		try
		{
			// if we read a different content item than the last time, re-populate
			lastContent.clear();
			// idKey holds the bare content id, the key that getValue and getVersion compare
			// against to reuse this parse.
			lastContent.put(idKey, content.getContentID());
			// The version is the revision date's toString(), which getVersion returns as-is.
			lastContent.put(versionKey, content.getRevisionDate().toString());
			lastContent.put(contentKey, content);
			if(vbr_output_feature.contains(contentIDKey))
				lastContent.put(contentIDKey, content.getContentID());
			if(vbr_output_feature.contains(creationDateKey))
				lastContent.put(creationDateKey, formatter.format(content.getCreationDate()));
			if(vbr_output_feature.contains(revisionUserKey))
				lastContent.put(revisionUserKey, content.getRevisionUser());
			if(vbr_output_feature.contains(revisionDateKey))
				lastContent.put(revisionDateKey, formatter.format(content.getRevisionDate()));
			if(vbr_output_feature.contains(nameKey))
				lastContent.put(nameKey, content.getName());
			if (vbr_content_source_type.equals("notes"))
			{
				if(vbr_output_feature.contains(httpUrlKey))
					lastContent.put(httpUrlKey, getNotesUrl(vbr_url_prefix, content.getContentID(), true));
				if(vbr_output_feature.contains(notesUrlKey))
					lastContent.put(notesUrlKey, getNotesUrl(vbr_url_prefix, content.getContentID(), false));
			}

			/*
			 * handle attachments (files in notes)
			 */
			if (content.getPageCount() > 0)
			{
				Vector attachment_names = new Vector();
				// Pages are numbered from 1 through getPageCount() inclusive.
				for (int i = 1; i <= content.getPageCount(); i++)
				{
					String filename = content.getDefaultFileNameOfPage(i);
					// For example, content "X" with file "a.pdf" gives "X:$FILE:a.pdf".
					String cid = content.getContentID() + notesAttachmentSeparator + filename;

					//
					// Don't add attachments if they them selves are filtered out
					//
					if (reject(cid)) continue;
					if(vbr_separate_attachment) // if attachments should be indexed as different docs
					{
						// Attachments are queued while their parent is being read in getValue or
						// getVersion, not during folder listing, so the next few next() calls
						// return them before any further folder items. They skip the visited check
						// but still count toward vbr_doc_limit.
						if (maybePush(cid, true)) // add the attachment to the queue
							debug("pushed attachment " + cid);
					}
					// Names are recorded whether or not attachments are indexed separately, but
					// only for pages not rejected.
					attachment_names.add(filename);
				}
				if(attachment_names.size() != 0) lastContent.put(attachmentNamesKey, attachment_names);
			}

			// populate regular fields
			for (int i = 0; i < content.getPropertyCount(); i++)
			{
				Property property = content.getProperty(i);
				String vbr_feature = property.getName();

				// read the field
				if(vbr_output_feature.contains(vbr_feature))
				{
					String feat_val = Util.join(property.getValues(), " ");
					if(vbr_output_feature.contains(vbr_feature)) lastContent.put(vbr_feature, feat_val);
				}
			}
		}
		catch (Exception e)
		{
			lastContent.clear();
			throw new InterfaceException("content item error", "Can not read content item: " + identifier, null, null, null, false, false);
		}
	}

	/**
	 * Shuts down the iterator.
	 */
	public void close()
	{
		// Logoff is tried only when logged on; failures are swallowed so freeInstance still runs.
		if (repo != null && repo.getLogonID() != null)
		{
			try { repo.logoff(); }
			catch (Exception ex) { }
		}
		if (repoUser != null)
		{
			try { repoUser.freeInstance(); }
			catch (Exception ex) { }
		}
	}

	/*
	 * Filter function
	 * return true if the identifier should be rejected
	 */
	private boolean reject(String identifier)
	{
		// Entries are read in the form the constructor stored them: char 0 is the '^' flag, char 1
		// the '$' flag, the rest the pattern. "10abc" rejects "abcdef" but not "xabc"; "00abc"
		// rejects any id containing "abc".
		for (int i = 0; i < vbr_reject.size(); i++)
		{
			String reject_entry = (String) vbr_reject.elementAt(i);
			String pattern = reject_entry.substring(2);
			boolean incl_first = (reject_entry.charAt(0) == '1');
			boolean incl_end = (reject_entry.charAt(1) == '1');

			if (incl_first && incl_end)
			{
				if (identifier.equals(pattern))
					return true;
			}
			else if (incl_first)
			{
				if (identifier.startsWith(pattern))
					return true;
			}
			else if (incl_end)
			{
				if (identifier.endsWith(pattern))
					return true;
			}
			else
			{
				if (identifier.indexOf(pattern) != -1)
					return true;
			}
		}
		return false;
	}

	/**
	 * Add the document reference to list of content items for later processing
	 * but if the document should not be added for some reason, don't do that
	 */
	private boolean maybePush(String doc_Id, boolean attachment)
	{
		// if the max number of docs have already been processed
		if (vbr_doc_limit > 0 && numDocProcessed >= vbr_doc_limit) return false;

		if (reject(doc_Id)) return false;

		if (vbr_content_source_type.equals("notes") && !attachment)
		{
			String key = doc_Id;
			// ids with more than two ':'-separated parts are keyed
			// on their first and third part
			Vector notesIds = Util.split(doc_Id,':');
			// Ids with more than two ':'-separated parts are keyed on parts 0 and 2 joined, e.g.
			// "A:B:C:D" gives "AC", so ids differing only in the other parts count as one visit.
			if(notesIds.size() > 2)
				key = (String)notesIds.elementAt(0)+(String)notesIds.elementAt(2);
			if (visited.containsKey(key)) return false;
			// The map is used as a set; only its keys matter.
			visited.put(key, null);
		}

		itemQueue.push(doc_Id);
		// The limit counts ids pushed, including attachments, not items actually read. Once it is
		// reached, maybePush refuses everything.
		numDocProcessed++;
		return true;
	}


	///////////////////////////////
	// Iteration related methods //
	///////////////////////////////

	/**
	 * Checks if the iterator needs to apply further iterations or not.
	 * @return true if iterator has already applied all iterations, and false otherwise.
	 */
	public boolean isDone() throws InterfaceException
	{
		boolean finished = true;

		// The notes case is weird though: the verbose identifier has the notes doc id
		// appended with a ":$FILE:" followed by the attachment filename
		String contentID = getNextContentID();
		// Fetching the next id can list folders and queue their items; the id is pushed back so
		// the following next() pops the same one. Repeated isDone() calls therefore return the
		// same answer without losing items.
		if (contentID != null)
		{
			itemQueue.push(contentID);
			finished = false;
		}
		return finished;
	}

	/**
	 * Increments the pointer to content items by one.
	 * @return a vector holding the namespace and the identifier (id of the next content piece),
	 * or null if there is no more content.
	 */
	public Vector next() throws InterfaceException
	{
		Vector ret_val = null;
		String contentID = getNextContentID();
		if (contentID != null)
		{
			ret_val = new Vector();
			ret_val.addElement("a"); // namespace is ignored ... for now?!
			ret_val.addElement(contentID);
		}
		return ret_val;
	}


	/**
	 * This function returns the contentID of the next content item in the queue.
	 * If there is none, it returns null.
	 * It also manages the folder stack and pushes content IDs from encountered
	 * folders onto the content itemqueue.
	 * It makes the function next() above independent of any of these additional data
	 * structure maintenance details.
	 * Returns null when no more content.
	 */
	private String getNextContentID() throws InterfaceException
	{
		if (itemQueue.empty() && folderQueue.empty())
			return null; // no more content items or folders

		try
		{
			// keep looking for other folders
			// until at least one content item is found or there are no more folders
			while (!itemQueue.empty() || !folderQueue.empty())
			{
				// if we have something in the content queue return that
				if(! itemQueue.empty()) break;

				// the queue is empty, use the next item from the folder queue
				// that is: iterate over that folder, adding stuff to the stack
				// (the same handle is reused for the items of the folder)
				RepoItemHandle handle = (RepoItemHandle) folderQueue.pop();

				try
				{
					debug("Iterating in folder " + handle.getItemID());

					// The finder is shared and retargeted here for each folder. A
					// VeniceBridgeException anywhere in this listing ends the folder with a
					// warning; ids already pushed stay queued.
					finder.setSearchContainer(handle);
					SimpleResultSet resultSet = finder.execute();

					int numItems = resultSet.getRowCount();

					debug("Count for this folder is " + numItems);

					// push all items onto the stacks
					for (int k = numItems - 1; k >= 0; k -= 1)
					{
				        // Rows are pushed from last to first, so popping the stack returns them in
				        // row order: rows 0,1,2 are pushed as 2,1,0 and row 0 comes out first. In
				        // display-only mode the break stops at the first content item met in this
				        // reverse walk, and rows below it are never looked at.
				        handle = resultSet.getRow(k).getItemHandle();

				        if(handle.getItemType() == 1) // content item
				        {
				        	if (maybePush(handle.getItemID(), false))
				        		debug("pushed content " + handle.getItemID());
				        	// in display-only mode stop listing this folder
				        	// after its first content item
				        	if (vbr_display_only)
				        		break;
				        }
				        else if (handle.getItemType() == 2) // folder
				        {
							// Folders go on a stack and are listed only once itemQueue is empty,
							// which makes the traversal depth-first.
							folderQueue.push(handle);
							debug("pushed folder " + handle.getItemID());
				        }
					}
				}
				catch (VeniceBridgeException vbr_exception)
				{
					// if the item can't be read, just warn the user and
					// proceed to any other item that exists in this container
					Util.warning("Cannot process item","Skip \""+handle.getItemID()+"\": this item may be corrupted or not accessible: "+vbr_exception.toString());
				}

				debug("Done iterating this folder");

			} // keep looking for folder until a content item is found


			// get the last content ID to return
			if (itemQueue.empty()) return null;
			return (String) itemQueue.pop();
		}
		catch (Exception e)
		{
			throw new InterfaceException("Exception occurred when get next identifier", e.toString());
		}
	}


	//////////////////////////////////
	// Content existence and access //
	//////////////////////////////////

	/**
	 * Returns an array of features.
	 * @return an array of features (strings) after applying all iterations.
	 */
	public Vector getOutput()
	{
		// Output features are renamed through the mapping and de-duplicated in first-seen order:
		// [x, y, z] with x and y mapped to F gives [F, z].
		Vector ret_val = new Vector();
		for (int i = 0; i < vbr_output_feature.size(); i++)
		{
			Object ofeat = vbr_output_feature.elementAt(i);
			if (vbr2iphrase.containsKey(ofeat))
				ofeat = vbr2iphrase.get(ofeat);
			if(!ret_val.contains(ofeat))
				ret_val.add(ofeat);
		}
		return ret_val;
	}


	//////////////////////////////
	// Feature value evaluation //
	//////////////////////////////

	/**
	 * Get the URL for the Notes content: an http(s) URL if http is true,
	 * otherwise a notes: URL
	 */
	private String getNotesUrl(String urlPrefix, String id, boolean http)
	{
		String ret_val = urlPrefix;
		if (!http)
		{
			if (ret_val.startsWith("https:"))
			{
				ret_val = "notes:" + ret_val.substring("https:".length());
			}
			else if (ret_val.startsWith("http:"))
			{
				ret_val = "notes:" + ret_val.substring("http:".length());
			}
		}

		if (!ret_val.endsWith("/"))
		{
			ret_val = ret_val + "/";
		}

		String noteID = id.replace(':','/').replace(' ','+');
		ret_val = ret_val + noteID;

		return ret_val;
	}

	private String getMimeTypeOfPage(Content content, int page)
	{
		String mime = content.getMimeTypeOfPage(page);
		// This one MIME type is reported as text/html; all others pass through.
		if(mime.equals("application/x-unknown-html"))
			mime = "text/html";
		return mime;
	}

	private Content repoGetContent(String contentID) throws Exception
	{
		// Attachment ids fetch their parent document.
		return repo.getContent(identifierToContentID(contentID), "");
	}

	private byte[] getNativeContentOfPage(Content content, int page) throws Exception
	{
		return content.getNativeContentOfPage(page);
	}

	private String identifierToContentID(String identifier)
	{
		String contentID;
		// "X:$FILE:a.pdf" gives "X"; an id without the separator is returned unchanged.
		int pos = identifier.indexOf(notesAttachmentSeparator);
		if(pos == -1)
			contentID = identifier;
		else
			contentID = identifier.substring(0,pos);
		return contentID;
	}

	/**
	 * Returns the value of a specific feature within a given content identifier.
	 * This function must check that feature happens in the output list. If in
	 * the rich-document case a document is given, the doc is filled rather
	 * than the return value.
	 * @param  identifier identifier of the content piece to process.
	 * @param  feature name of feature to return value set for.
	 * @param  document data object for storing complex data.
	 * @return a string object of name-value pair arrays for multi-value feature otherwise null.
	 */
	public Object getValue(String identifier, String feature, RichDocument document) throws InterfaceException
	{
		//////////////////////////////////////////////////////////////
		// if the input given is a file inside a notes doc and
		// we set not to index files separately, no text fields either!
		//////////////////////////////////////////////////////////////
		if (!vbr_separate_attachment && identifier.indexOf(notesAttachmentSeparator)!=-1)
		{
			// With attachments kept inside their parent, attachment ids get no fields at all.
			return null;
		}

		// if the content id is different from what we have already
		// retrieved, read it
		if (!identifierToContentID(identifier).equals((String)lastContent.get(idKey)))
		{
			// The cache key is the bare content id, so an attachment id whose parent was parsed
			// last reuses the parent's fields. That also keeps parseContent from pushing the
			// parent's attachments again.
			Content content = null;
			try
			{
				content = repoGetContent(identifier);
			}
			catch (Exception e)
			{
				throw new InterfaceException("Can not found content", "content id: " + identifier, null, null, null, false, false);
			}

			/*
			 * parse the content
			 */
			parseContent(content, identifier);

			/*
			 * if we don't define vbr_attachment_feature but there are
			 * attachments, warn user all attachments are ignored
			 */
			if(vbr_attachment_feature.equals(""))
			{
				// This warns only when the content is freshly read, not on cache hits.
				if(content.getPageCount()>0)
					Util.warning("inappropriate configuration","vbr_attachment_feature is not defined but there are attachments for \""+identifier+"\", all attachments will be ignored.");
			}
		}


		// which feature (or features, in the case of a mapped feature) should be read from the doc?
		Vector features = new Vector(); // List of features we need to read

		// Which features do we need to read?
		// If it's a regular field just use it, this will work because here
		// nobody can be confused w.r.t. what the user asked for; 
		// But for a feature with hidden features associated with it, as in the
		// mapping case we assume the user wants the features the user mapped into.
		if (lastContent.containsKey(feature)) // regular field
		{
			// A real field of this name takes precedence over any mapping into it. A feature that
			// is neither leaves features and values empty.
			features.addElement(feature);
		}
		else if (vbr2iphrase.values().contains(feature)) // mapped feature
		{
			// then all the hidden features that map to this feature, should be in feature_list
			for (String hiddenFeature : (Set<String>) vbr2iphrase.keySet())
			{
				// keySet order is HashMap order, so the order in which mapped source values are
				// joined is not fixed.
				if (((String)vbr2iphrase.get(hiddenFeature)).equals(feature))
					features.addElement(hiddenFeature);
			}
		}


		// Read the values of all hidden features that are included in one regular braveDor feature
		// Basically a feature that is mapped will get all the values of the hidden features mapped
		// into it, separated by a space. For a file inside a notes doc the name and URL values
		// get the file part appended.
		Vector values = new Vector();
		for (int i = 0; i < features.size(); i++)
		{
			String currentFeature = (String)features.get(i);
			Object value = lastContent.get(currentFeature);
			if(vbr_separate_attachment && value!=null)
			{
				/*
				 * the document is attachment (file in notes), not the corresponding
				 * notes document, we should output the name and URL including the file
				 */
				int separatorIndex = identifier.indexOf(notesAttachmentSeparator);

				if(separatorIndex!=-1)
				{
					/**
					 * For an attachment inside a Notes doc:
					 * for the hidden feature "notes_url" we want the URL for the attachment, 
					 * for the hidden feature "http_url" we want the URL for the attachment, 
					 * for the feature "__Name" we want "Name_of_document:Attachment_name"
					 */
					if (currentFeature.equals(nameKey) || currentFeature.equals(vbr2iphrase.get(nameKey))) // append the file name for the note
					{
						String filename = identifier.substring(separatorIndex+notesAttachmentSeparator.length());
						// For example, name "Doc" on identifier "X:$FILE:a.pdf" becomes
						// "Doc:a.pdf".
						value = (String)value + ":" + filename;
					}
					else if (vbr_content_source_type.equals("notes") && 
						(currentFeature.equals(httpUrlKey) || currentFeature.equals(vbr2iphrase.get(httpUrlKey)) ||
						 currentFeature.equals(notesUrlKey) || currentFeature.equals(vbr2iphrase.get(notesUrlKey))))
					{
						// The identifier's tail from the separator on is appended with ':' turned
						// into '/', e.g. ":$FILE:a.pdf" becomes "/$FILE/a.pdf".
						value = (String)value + identifier.substring(separatorIndex).replace(':','/');
					}
				}
			}
			values.addElement(value);
		}

		Content content = (Content) lastContent.get(contentKey);
		// If this is a regular feature or a doc_id feature,
		// then return all the values of each output feature concatenated
		// Only if it's an attachment indexed separately and the attachment feature is the one we want do we not.
		String ret_val = null;
		if (document == null)
		{
			// When the attachment feature is asked for on an attachment id, ret_val stays null
			// here; only the native content below is returned.
			if(!vbr_attachment_feature.equals(feature) || identifier.indexOf(notesAttachmentSeparator)==-1)
			{
				ret_val = Util.join(values, " ");

				// add attachment names if needed
				if(vbr_attachment_name_in_feature.equals(feature) && lastContent.get(attachmentNamesKey)!=null)
				{
					ret_val = ret_val + (ret_val.equals("") ? "" : " ") + Util.join((Vector)lastContent.get(attachmentNamesKey)," ");
				}
			}

			/*
			 * without a rich document the attachments are ignored unless
			 * they are indexed separately; then the native content of the
			 * requested attachment is returned
			 */
			if(vbr_attachment_feature.equals(feature))
			{
				if (!vbr_separate_attachment)
				{
					Util.warning("inappropriate configuration", "All attachments will be ignored for identifier \"" + identifier + "\"" + "(feature " + feature + " is not defined as rich_document feature)");
				}
				else
				{
					if (identifier.indexOf(notesAttachmentSeparator) != -1)
					{
						for (int i = 1; i <= content.getPageCount(); i++)
						{
							String cid = content.getContentID() + notesAttachmentSeparator + content.getDefaultFileNameOfPage(i);
							if (identifier.equals(cid))
							{
								try
								{
									// In this case the return value is the page's byte[], not a
									// String, which is why the method returns Object.
									return getNativeContentOfPage(content,i);
								}
								catch (Exception e)
								{
									throw new InterfaceException("error when get native content of page", e.toString());
								}
							}
						}
					}
				}
			}
		}
		else // include the native content?
		{
			/*
			 * if we fill the document,
			 * add the non-attachment content as the root
			 * document. Note also
			 * that if the content is a file inside a notes doc, and we treat them
			 * separately, we should just treat it as a root document
			 */
			if(!vbr_attachment_feature.equals(feature) || identifier.indexOf(notesAttachmentSeparator)==-1)
			{
				for(int i=0;i<values.size();i++)
				{
					Object value = values.get(i);
					if(value!=null && !value.equals(""))
					{
						// Value 0 becomes the root content and later values become children. If
						// value 0 is null or empty, the root gets no content from values.
						if(i==0)
						{
							document.setMimeType("text/plain");
							document.setContent(((String)value).getBytes());
							document.setName(content.getName());
						}
						else
						{
							RichDocument childDocument = new RichDocument();
							childDocument.setMimeType("text/plain");
							childDocument.setContent(((String)value).getBytes());
							// Child ids are the parent id followed by the separator with no file
							// name after it.
							childDocument.setContentId(content.getContentID() + notesAttachmentSeparator);
							document.addChild(childDocument);
						}
					}
				}

				// add attachment names if needed
				if(vbr_attachment_name_in_feature.equals(feature) && lastContent.get(attachmentNamesKey)!=null)
				{
					RichDocument childDocument = new RichDocument();
					childDocument.setMimeType("text/plain");
					childDocument.setContent((Util.join((Vector)lastContent.get(attachmentNamesKey)," ")).getBytes());
					childDocument.setContentId(content.getContentID() + notesAttachmentSeparator);
					document.addChild(childDocument);
				}
			}

			/*
			 * if the document accepts rich-document, create corresponding
			 * attachment documents each with native content
			 */
			if(vbr_attachment_feature.equals(feature))
			{
				if (!vbr_separate_attachment)
				{
					// Without separate attachments, every page not rejected becomes a child
					// carrying its native content. One failing page aborts the whole call.
					for (int i = 1; i <= content.getPageCount(); i++)
					{
						RichDocument childDocument = new RichDocument();
						try
						{
							String cid = content.getContentID() + notesAttachmentSeparator + content.getDefaultFileNameOfPage(i);
							if(reject(cid)) continue;

							childDocument.setDocType(getMimeTypeOfPage(content, i));
							childDocument.setMimeType(getMimeTypeOfPage(content, i));
							childDocument.setName(content.getDefaultFileNameOfPage(i));
							childDocument.setContentId(cid);
							childDocument.setContent(getNativeContentOfPage(content, i));
						}
						catch (Exception e)
						{
							throw new InterfaceException("error when get native content of page", e.toString());
						}
						document.addChild(childDocument);
					}
				}
				else if (identifier.indexOf(notesAttachmentSeparator) != -1)
				{
					for (int i = 1; i <= content.getPageCount(); i++)
					{
						String cid = content.getContentID() + notesAttachmentSeparator + content.getDefaultFileNameOfPage(i);
						if (identifier.equals(cid))
						{
							// With separate attachments, the matching page fills the root document
							// itself, not a child.
							document.setDocType(getMimeTypeOfPage(content, i));
							document.setMimeType(getMimeTypeOfPage(content, i));
							document.setName(content.getDefaultFileNameOfPage(i));
							document.setContentId(content.getContentID() + notesAttachmentSeparator + content.getDefaultFileNameOfPage(i));
							try
							{
								document.setContent(getNativeContentOfPage(content, i));
							}
							catch (Exception e)
							{
								throw new InterfaceException("error when get native content of page", e.toString());
							}
							break;
						}
					}
				}
			}
		}
		// In the rich-document branch this is always null; results are written into document
		// instead.
		return ret_val;
	}

	/**
	 * Returns the most recent version (update date) of a specific identifier.
	 * @param  identifier identifier of the content piece to process.
	 * @param  feature name of feature to return value set for.
	 * @param  terminalDocument data object for storing complex data (currently not used).
	 * @return version information about the identifier.
	 */
	public String getVersion(String identifier, String feature, RichDocument terminalDocument) throws InterfaceException
	{
		// if the new content is different from the old one, read the content
		if (!identifierToContentID(identifier).equals((String)lastContent.get(idKey)))
		{
			try
			{
				// read and parse the content
				parseContent(repoGetContent(identifier), identifier);
			}
			catch (Exception e)
			{
				throw new InterfaceException("Can not found content", "content id: " + identifier, null, null, null, false, false);
			}
		}

		return (String)lastContent.get(versionKey);
	}

	/**
	 * print all existing fields for all content items in the content source
	 * The output is in the form of key-value lookup tables where each table contains
	 * the fields for one content item. This table could then later be feature-filtered
	 * to fit the user needs.
	 */
	HashMap gatherOutput() throws InterfaceException
	{
		// all the content items and their fields
		HashMap content_list = new HashMap();
		try
		{
			while(!this.isDone())
			{
				String id;
				Vector entry = next();
				id = (String)entry.elementAt(1);

				// Entries are grouped by the id up to its last ':', e.g. "A:B:C" under "A:B" and
				// "X:$FILE:a.pdf" under "X:$FILE".
				String origContentID = id;

				// entries are grouped under the part of the identifier before its last ':'
				if(origContentID.lastIndexOf(':')!=-1) origContentID = origContentID.substring(0,origContentID.lastIndexOf(':'));

				HashMap id_content = null;

				// already processed this content item
				if(content_list.containsKey(origContentID))
					id_content = (HashMap) content_list.get(origContentID);
				else // else create a container for it
				{
					id_content = new HashMap();
					content_list.put(origContentID, id_content);
				}


				Content content = null;
				try
				{
					debug("gathering output for identifier: " + id);
					content = repoGetContent(id);
				}
				catch (Exception e)
				{
					// the content was most likely deleted between the iteration and now
					Util.warning("Cannot process item","Can not found content for : "+ id);
					// The group map was already created, so it stays in the result without this
					// item's fields.
					continue;
				}

				try
				{
					id_content.put(contentIDKey, "string ("+(content.getContentID())+")");
					id_content.put(creationDateKey, "datetime ("+(formatter.format(content.getCreationDate()))+") (YYYY/MM/DD HH:MN:SS)");
					id_content.put(revisionUserKey, "string ("+(content.getRevisionUser())+")");
					id_content.put(revisionDateKey, "datetime ("+(formatter.format(content.getRevisionDate()))+") (YYYY/MM/DD HH:MN:SS)");
					id_content.put(nameKey, "string ("+(content.getName())+")");
					if (vbr_content_source_type.equals("notes"))
					{
						id_content.put(httpUrlKey, "string ("+(getNotesUrl(vbr_url_prefix, content.getContentID(), true))+")");
						id_content.put(notesUrlKey, "string ("+(getNotesUrl(vbr_url_prefix, content.getContentID(), false))+")");
					}

					for (int i = 0; i < content.getPropertyCount(); i++)
					{

						Property property = content.getProperty(i);
						String[] propertyValues = property.getValues();
						String vbr_feature = property.getName();
						String val = Util.join(propertyValues, " ");
						val = val.replace('\n',' ');
						val = val.replace('\r',' ');

						// A 100-character value becomes its first 80 characters followed by " ...
						// [100]".
						if(val.length()>80)
							val = val.substring(0,80)+" ... ["+val.length()+"]";
						id_content.put(vbr_feature, "string ("+(val)+")");
					}

				}
				catch (Exception e)
				{
					// Fields stored before the failure stay in the map.
					Util.warning("Cannot process item","Can not read content item: " + id);
				}
			}
		}
		catch (InterfaceException e)
		{
			throw e;
		}
		return content_list;
	} // gatherOutput
} // ContentIterator
