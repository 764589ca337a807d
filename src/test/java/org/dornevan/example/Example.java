/*
 * A command-line driver that checks the arguments come in groups of four and persists one
 * OwnedMapping per group in a single transaction. It then reads every row in a second
 * EntityManager, ordered by generated id, and prints each on one line with its four values
 * separated by spaces. The finally block closes the factory even if persisting or reading fails.
 */
package org.dornevan.example;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * Persists one OwnedMapping for each group of four arguments
 * (modelKey formatterDefinition userId displayName), then reads them all back and prints them.
 */
public class Example {
    /**
     * The persistence unit in META-INF/persistence.xml.
     */
    public static final String UNIT = "dornevan-example";

    public static void main(String[] args) {
        // Zero arguments, or a count not divisible by four such as 6, exits with status 1 before
        // any factory is created.
        if (args.length == 0 || args.length % 4 != 0) {
            System.err.println("usage: Example modelKey formatterDefinition userId displayName [...]");
            System.exit(1);
        }
        EntityManagerFactory emf = Persistence.createEntityManagerFactory(UNIT);
        try {
            EntityManager em = emf.createEntityManager();
            em.getTransaction().begin();
            for (int i = 0; i < args.length; i += 4) {
                em.persist(new OwnedMapping(args[i], args[i + 1], args[i + 2], args[i + 3]));
            }
            em.getTransaction().commit();
            em.close();

            em = emf.createEntityManager();
            List<OwnedMapping> all = em.createQuery("SELECT m FROM OwnedMapping m ORDER BY m.id", OwnedMapping.class).getResultList();
            for (OwnedMapping m : all) {
                System.out.println(m.getDetail().getModelKey() + " " + m.getDetail().getFormatterDefinition() + " "
                        + m.getOwner().getUserId() + " " + m.getOwner().getDisplayName());
            }
            em.close();
        } finally {
            emf.close();
        }
    }
}
